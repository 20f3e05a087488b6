// Stand-in for the support library's ContextCompat: a(context, id) returns the drawable.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class a_2 {

    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
