package com.evrovan.share;

/**
 * Test support: a user the session holds as a finished sign-in leaves it, and the sign-out that
 * clears it again. The session is a process-wide singleton, so a test that signs in signs out.
 */
public final class SignedInUser {
    private SignedInUser() {
    }

    public static void signIn(String userId, String name) {
        UserInfo2 user = new UserInfo2();
        user.userId = userId;
        user.userName = name;
        user.loggedIn = true;
        user.loginType = "sogou";
        LoginManager.getInstance().session.saveLoginUser(user);
    }

    public static void signOut() {
        LoginManager.getInstance().session.logout();
    }
}
