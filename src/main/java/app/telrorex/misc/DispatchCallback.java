/*
 * Callback that casts its argument and posts two actions to the owner's database through t_2.v
 * with flags false and true: first an e6.i built from number and text, then a fixed o_2(17); it
 * returns dd.l_2.a.
 */
package app.telrorex.misc;

import a6.o_2;

import rd.l_2;

import z4.s_2;
import z4.t_2;

public final class DispatchCallback implements l_2 {
    public final ApiRequest owner;
    public final int number;
    public final String text;

    public DispatchCallback(ApiRequest owner, int number, String text) {
        this.owner = owner;
        this.number = number;
        this.text = text;
    }

    @Override
    public final Object b(Object obj) {
        i5.a_2 connection = (i5.a_2) obj;
        s_2 database = (s_2) this.owner.database;
        t_2.v(database, false, true, new e6.i(number, text, 4));
        t_2.v(database, false, true, new o_2(17));
        return dd.l_2.a;
    }
}
