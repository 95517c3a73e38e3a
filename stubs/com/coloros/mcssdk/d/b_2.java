// Stand-in for the OPPO push SDK (obfuscated names as the app calls them), which no registry serves: only the members this app calls.
package com.coloros.mcssdk.d;

import com.coloros.mcssdk.e.e;

import java.util.List;

/**
 * Results of the push manager's requests: a(int, String) is the registration (code 0 and the
 * registration id on success); the others report the remaining requests with their response code.
 */
public interface b_2 {
    void a(int responseCode, String registerId);

    void a(int responseCode);

    void b(int responseCode, List<e> list);

    void c(int responseCode, List<e> list);

    void a(int responseCode, List<e> list);

    void d(int responseCode, List<e> list);

    void e(int responseCode, List<e> list);

    void f(int responseCode, List<e> list);

    void g(int responseCode, List<e> list);

    void h(int responseCode, List<e> list);

    void i(int responseCode, List<e> list);

    void b(int responseCode, String registerId);

    void a(int responseCode, int status);

    void b(int responseCode, int status);
}
