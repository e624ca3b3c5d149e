package lorredor.vpn.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * A text view with the bundled SFNSDisplay-Regular asset, as RegularFont. Every constructor
 * loads it, so fonts/SFNSDisplay-Regular.otf must exist in assets or construction fails.
 */
public class MenuFont extends AppCompatTextView {

    public MenuFont(Context context) {
        super(context);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                String.format(Locale.US, "fonts/%s", "SFNSDisplay-Regular.otf"));
        setTypeface(typeFace);
    }

    public MenuFont(Context context, AttributeSet set) {
        super(context, set);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                String.format(Locale.US, "fonts/%s", "SFNSDisplay-Regular.otf"));
        setTypeface(typeFace);
    }

    public MenuFont(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                String.format(Locale.US, "fonts/%s", "SFNSDisplay-Regular.otf"));
        setTypeface(typeFace);
    }
}
