// Stand-in for the list item decoration library: a(space) sets the gap between list items.
package com.e.a.b;

public class a_2 {
    public int space;

    public void a(int space) {
        this.space = space;
    }
}
