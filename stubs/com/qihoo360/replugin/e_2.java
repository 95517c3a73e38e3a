// Stand-in for the RePlugin SDK, which no registry serves: only the members this app calls.
package com.qihoo360.replugin;

/** Callbacks the host gives the plugin framework (the app passes none). */
public class e_2 {
}
