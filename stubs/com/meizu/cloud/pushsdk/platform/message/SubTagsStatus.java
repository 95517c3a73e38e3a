// Stand-in for the Meizu push SDK, which no registry serves: only the members this app calls.
package com.meizu.cloud.pushsdk.platform.message;

/** The result of a Meizu push request. */
public class SubTagsStatus {
}
