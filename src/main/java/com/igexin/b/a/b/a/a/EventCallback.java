/*
 * Relays three callbacks to the owning d it was built with: a k message goes to d's static
 * accessor, a result sends empty message 3 through the owner's o, and an exception's text goes to
 * a.b before the owner's b() runs.
 */
package com.igexin.b.a.b.a.a;

import com.igexin.b.a.c.a;

class EventCallback implements com.igexin.b.a.b.a.a.a.c {

    final d outer;

    EventCallback(d dVar) {
        outer = dVar;
    }

    @Override
    public void a(k message) {
        // hand the received data over to the owner
        d.access$6300(outer, message);
    }

    @Override
    public void a(com.igexin.b.a.b.e result) {
        outer.o.sendEmptyMessage(3);
    }

    @Override
    public void a(Exception exc) {
        // The exception text is prefixed with d.e_2 before being passed on.
        a.b(d.e_2 + "|w ex = " + exc.toString());
        outer.b();
    }
}
