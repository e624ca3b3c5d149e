/*
 * Text view that loads the thin Roboto font from the app's assets at "fonts/Roboto-Thin.ttf" and
 * applies it as its typeface. Each constructor, whether used from code or from layout inflation,
 * repeats the same load after the superclass has set up the view, so this font replaces any
 * typeface the layout attributes chose.
 */
package lorredor.vpn.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

public class ThinFont extends AppCompatTextView {
    public ThinFont(Context context) {
        super(context);
        // The path is relative to the assets root, and the font is loaded again on every
        // construction.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                String.format(Locale.US, "fonts/%s", "Roboto-Thin.ttf"));
        setTypeface(typeFace);
    }

    public ThinFont(Context context, AttributeSet set) {
        super(context, set);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                String.format(Locale.US, "fonts/%s", "Roboto-Thin.ttf"));
        setTypeface(typeFace);
    }

    public ThinFont(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                String.format(Locale.US, "fonts/%s", "Roboto-Thin.ttf"));
        setTypeface(typeFace);
    }
}
