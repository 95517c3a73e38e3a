package com.evrovan.share;

/**
 * Test support: a user the session holds as a finished sign-in leaves it, and the sign-out that
 * clears it again. The session is a process-wide singleton, so a test that signs in signs out.
 */
public final class SignedInUser {
    private SignedInUser() {
    }

    public static void signIn(String userId, String name) {
        // The profile as the sign-in's answer gives it (with the locally kept birthday and gender).
        UserInfo2 user = UserInfo2.fromJsonString("{\"userid\":\"" + userId + "\",\"uniqname\":\"" + name + "\"}");
        user.loggedIn = true;
        user.loginType = "sogou";
        LoginManager.getInstance().session.saveLoginUser(user);
    }

    public static void signOut() {
        LoginManager.getInstance().session.logout();
    }
}
