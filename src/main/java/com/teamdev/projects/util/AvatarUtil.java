/*
 * Loads avatar images into ImageViews through PicassoUtil, passing R.drawable.user_null as the
 * placeholder on every call. The image comes either from a device contact matched by display name
 * or from a user record's photo link. Every method reads the static context, so inject must run
 * before any of them. STYLE_MAIN sends the image through setMainAvatar, and any other style value
 * goes through setRegularAvatar.
 */
package com.teamdev.projects.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;
import com.teamdev.projects.wire.api.UserMessage;

public class AvatarUtil {

    public static final int STYLE_MAIN = 0;
    public static final int STYLE_REGULAR = 1;

    /**
     * Application-wide context shared by every static method; it is null until inject sets it, and
     * until then every call fails.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void inject(Context context) {
        AvatarUtil.context = context;
    }

    public static void setAvatarSafely(String name, ImageView avatar, int style) {
        ContentResolver cr = context.getContentResolver();
        // Queries all contacts with no selection, projecting only the display name (column 0) and
        // photo URI (column 1), so the match below is a linear scan in Java.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI}, null, null, null);

        Uri uri = null;
        if (cur != null && cur.moveToFirst()) {
            do {
                // Stops at the first contact whose display name equals name exactly; uri stays
                // null when nothing matches or when the matched contact has no photo.
                if (name.equals(cur.getString(0))) {
                    String uriString = cur.getString(1);
                    if (uriString != null) {
                        uri = Uri.parse(uriString);
                    }
                    break;
                }
            } while (cur.moveToNext());
        }
        // The cursor is closed before the image is loaded, whether or not a match was found.
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        PicassoUtil.setMainAvatar(context, uri, R.drawable.user_null, avatar);
    }

    public static void setAvatarByUserId(String userId, ImageView avatar, int style) {
        setAvatarByUserId(userId, avatar, style, false);
    }


    /**
     * Falls back to the default avatar when the user service has no record for userId, so callers
     * need not check for a missing user.
     */
    public static void setAvatarByUserId(String userId, ImageView avatar, int style, boolean resizeRegular) {
        UserMessage user = ServiceManager.getInstance().getUserService().findOne(userId);
        if (user != null) {
            setAvatarByUser(user, avatar, style, resizeRegular);
        } else {
            setDefaultAvatarTo(avatar, style);
        }
    }

    public static void setAvatarByUser(@NonNull UserMessage user, ImageView avatar, int style) {
        setAvatarByUser(user, avatar, style, false);
    }

    public static void setAvatarByUser(@NonNull UserMessage user, ImageView avatar, int style, boolean resizeRegular) {
        if (style == STYLE_MAIN) {
            PicassoUtil.setMainAvatar(context, user.photoHref, R.drawable.user_null, avatar);
        } else {
            PicassoUtil.setRegularAvatar(context, user.photoHref, R.drawable.user_null, avatar, resizeRegular);
        }
    }

    private static void setDefaultAvatarTo(ImageView avatar, int style) {
        if (style == STYLE_MAIN) {
            // Main style gets Uri.EMPTY, while regular style gets null with resizing forced on.
            PicassoUtil.setMainAvatar(context, Uri.EMPTY, R.drawable.user_null, avatar);
        } else {
            PicassoUtil.setRegularAvatar(context, null, R.drawable.user_null, avatar, true);
        }

    }

}
