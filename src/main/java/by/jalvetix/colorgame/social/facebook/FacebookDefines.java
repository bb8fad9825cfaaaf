/*
 * Holds the Facebook app id and the permissions that are both requested at login and checked
 * before each publish or invite.
 */
package by.jalvetix.colorgame.social.facebook;

import java.util.ArrayList;
import java.util.List;

public class FacebookDefines {
    protected static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    protected static final List<String> PERMISSIONS = new ArrayList<String>() {{
        add("user_friends");
        add("publish_actions");
        add("public_profile");
    }};
}
