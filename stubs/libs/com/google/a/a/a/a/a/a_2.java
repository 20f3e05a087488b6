// Stand-in for the throwable extension helper: a(t) prints the stack trace.
package com.google.a.a.a.a.a;

public class a_2 {

    public static void a(Throwable t) {
        t.printStackTrace();
    }
}
