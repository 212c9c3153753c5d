// Stand-in for the Facebook SDK's profile (a sign-in service, not rebuilt here): the signed-in user's, set by a
// login and cleared by a logout.
package com.facebook;

public class Profile {
    private static Profile currentProfile = null;
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }
}
