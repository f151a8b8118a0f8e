// Stand-in for the old shortcutbadger.ShortcutBadger API (with(context).count(n)): hands on to the
// served me.leolin ShortcutBadger.
package shortcutbadger;

import android.content.Context;

public final class ShortcutBadger {

    private final Context context;

    private ShortcutBadger(Context context) {
        this.context = context;
    }

    public static ShortcutBadger with(Context context) {
        return new ShortcutBadger(context);
    }

    /** Shows count on the launcher icon; 0 removes the badge. */
    public void count(int count) {
        if (count <= 0) {
            me.leolin.shortcutbadger.ShortcutBadger.removeCount(context);
        } else {
            me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, count);
        }
    }
}
