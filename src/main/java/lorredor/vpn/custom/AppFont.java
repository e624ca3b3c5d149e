package lorredor.vpn.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view with the same bundled SFNSDisplay-Regular font as RegularFont.
 */
public class AppFont extends RegularFont {

    public AppFont(Context context, AttributeSet set) {
        super(context, set);
    }
}
