/*
 * Stand-in for the unserved neumorphism library: only the members this app calls, written from
 * its callers. A plain ImageButton (no soft-shadow drawing).
 */
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class NeumorphImageButton extends ImageButton {
    public NeumorphImageButton(Context context) {
        super(context);
    }

    public NeumorphImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeumorphImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
