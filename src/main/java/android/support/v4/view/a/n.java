/*
 * Wraps one opaque object and forwards every getter and setter to a single static implementation
 * of interface c, passing the wrapped object as the first argument. The static block picks that
 * implementation once per class load by platform SDK level: e does nothing, a forwards to o, b
 * adds four int accessors through p, and d adds the three-argument view setter through q. Because
 * each subclass extends the previous one, a method that a level does not override falls back to
 * e's behaviour. This means null, 0, false or an empty list, with setters ignored.
 */
package android.support.v4.view.a;

import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class n {
    /**
     * Shared by every instance and written only in the static block. Each instance method calls
     * through it, so behaviour depends on the device's SDK level, not on the wrapped object.
     */
    private static c a;
    /**
     * Passed unchanged as the first argument of every c call. It may be null, for example when a
     * factory method runs on the e implementation.
     */
    private final Object b;

    public n(Object info) {
        this.b = info;
    }

    public Object a() {
        return this.b;
    }

    /**
     * Dereferences source.b, so a null source throws NullPointerException. The copy wraps whatever
     * a.a(Object) returns, which is null below SDK 14.
     */
    public static n a(n source) {
        return new n(a.a(source.b));
    }

    /**
     * Wraps the result of a.a(). On the e implementation this is a wrapper around null, and every
     * later call on it gets default values.
     */
    public static n b() {
        return new n(a.a());
    }

    public void a(View view) {
        a.a(this.b, view);
    }

    /**
     * Only d overrides the three-argument method, so below SDK 16 this call silently does nothing.
     */
    public void a(View view, int value) {
        a.a(this.b, view, value);
    }

    /**
     * On a and its subclasses the result is g.a applied to o.m's return value. On e it is null, so
     * callers must handle null.
     */
    public g c() {
        return a.m(this.b);
    }

    public int d() {
        return a.p(this.b);
    }

    public boolean e() {
        return a.q(this.b);
    }

    public void a(boolean value) {
        a.a(this.b, value);
    }

    public boolean f() {
        return a.r(this.b);
    }

    public void b(boolean value) {
        a.b(this.b, value);
    }

    public boolean g() {
        return a.t(this.b);
    }

    public void c(boolean value) {
        a.d(this.b, value);
    }

    public boolean h() {
        return a.s(this.b);
    }

    /**
     * Wrapper method letters do not match interface letters: this setter calls c.c while
     * c(boolean) calls c.d. Check each pairing here before renaming or reordering methods.
     */
    public void d(boolean value) {
        a.c(this.b, value);
    }

    public boolean i() {
        return a.u(this.b);
    }

    public void e(boolean value) {
        a.e(this.b, value);
    }

    public int j() {
        return a.h(this.b);
    }

    public void a(int value) {
        a.d(this.b, value);
    }

    public int k() {
        return a.f(this.b);
    }

    public void b(int value) {
        a.b(this.b, value);
    }

    public int l() {
        return a.g(this.b);
    }

    public void c(int value) {
        a.c(this.b, value);
    }

    public int m() {
        return a.o(this.b);
    }

    public void d(int value) {
        a.h(this.b, value);
    }

    public int n() {
        return a.k(this.b);
    }

    public void e(int value) {
        a.f(this.b, value);
    }

    public int o() {
        return a.l(this.b);
    }

    public void f(int value) {
        a.g(this.b, value);
    }

    /**
     * Backed by p only from b onward (SDK 15 and up). On SDK 14 and below it returns 0, and its
     * setter g(int) is ignored.
     */
    public int p() {
        return a.w(this.b);
    }

    public void g(int value) {
        a.i(this.b, value);
    }

    public int q() {
        return a.x(this.b);
    }

    /**
     * Paired with q() through c.j and c.x. Like g(int), it only takes effect at SDK 15 or higher.
     */
    public void h(int value) {
        a.j(this.b, value);
    }

    public int r() {
        return a.b(this.b);
    }

    public void i(int value) {
        a.a(this.b, value);
    }

    public int s() {
        return a.j(this.b);
    }

    public void j(int value) {
        a.e(this.b, value);
    }

    public CharSequence t() {
        return a.d(this.b);
    }

    public void a(CharSequence sequence) {
        a.b(this.b, sequence);
    }

    /**
     * On e this returns Collections.emptyList() rather than null, so callers can iterate without a
     * null check on every level.
     */
    public List<CharSequence> u() {
        return a.n(this.b);
    }

    public CharSequence v() {
        return a.c(this.b);
    }

    public void b(CharSequence sequence) {
        a.a(this.b, sequence);
    }

    public CharSequence w() {
        return a.e(this.b);
    }

    public void c(CharSequence sequence) {
        a.c(this.b, sequence);
    }

    public Parcelable x() {
        return a.i(this.b);
    }

    public void a(Parcelable parcelable) {
        a.a(this.b, parcelable);
    }

    public void y() {
        a.v(this.b);
    }

    /**
     * Returns the wrapped object's hash, or 0 when it is null. Two wrappers that a(Object) calls
     * equal get the same value, provided the wrapped object's own equals and hashCode agree.
     */
    public int z() {
        return this.b == null ? 0 : this.b.hashCode();
    }

    /**
     * Uses getClass() rather than instanceof, so an instance of a subclass of n is never equal to
     * a plain n even with the same wrapped object. Two wrappers around null are equal; otherwise
     * the wrapped objects' equals decides.
     */
    public boolean a(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        n other = (n) obj;
        if (this.b == null) {
            if (other.b != null) {
                return false;
            }
            return true;
        } else if (this.b.equals(other.b)) {
            return true;
        } else {
            return false;
        }
    }

    static {
        // Checks run from the highest level down, so the first match wins. For example, SDK 15
        // skips the first branch and gets b, which has a's forwarding plus the p-backed methods.
        // SDK 13 falls through to e.
        if (Build.VERSION.SDK_INT >= 16) {
            a = new d();
        } else if (Build.VERSION.SDK_INT >= 15) {
            a = new b();
        } else if (Build.VERSION.SDK_INT >= 14) {
            a = new a();
        } else {
            a = new e();
        }
    }

    /**
     * Every method takes the wrapped object as an argument instead of holding it, so an
     * implementation needs no per-wrapper state and one instance serves all wrappers.
     */
    interface c {
        Object a();

        Object a(Object info);

        void a(Object info, int value);

        void a(Object info, Parcelable parcelable);

        void a(Object info, View view);

        void a(Object info, View view, int value);

        void a(Object info, CharSequence sequence);

        void a(Object info, boolean value);

        int b(Object info);

        void b(Object info, int value);

        void b(Object info, CharSequence sequence);

        void b(Object info, boolean value);

        CharSequence c(Object info);

        void c(Object info, int value);

        void c(Object info, CharSequence sequence);

        void c(Object info, boolean value);

        CharSequence d(Object info);

        void d(Object info, int value);

        void d(Object info, boolean value);

        CharSequence e(Object info);

        void e(Object info, int value);

        void e(Object info, boolean value);

        int f(Object info);

        void f(Object info, int value);

        int g(Object info);

        void g(Object info, int value);

        int h(Object info);

        void h(Object info, int value);

        Parcelable i(Object info);

        void i(Object info, int value);

        int j(Object info);

        void j(Object info, int value);

        int k(Object info);

        int l(Object info);

        g m(Object info);

        List<CharSequence> n(Object info);

        int o(Object info);

        int p(Object info);

        boolean q(Object info);

        boolean r(Object info);

        boolean s(Object info);

        boolean t(Object info);

        boolean u(Object info);

        void v(Object info);

        int w(Object info);

        int x(Object info);
    }

    /**
     * Baseline for devices below SDK 14 and superclass of every other implementation. Any method a
     * subclass leaves alone returns null, 0, false or an empty list, or does nothing.
     */
    static class e implements c {
        e() {
        }

        @Override
        public Object a() {
            return null;
        }

        @Override
        public Object a(Object info) {
            return null;
        }

        @Override
        public int b(Object info) {
            return 0;
        }

        @Override
        public CharSequence c(Object info) {
            return null;
        }

        @Override
        public CharSequence d(Object info) {
            return null;
        }

        @Override
        public CharSequence e(Object info) {
            return null;
        }

        @Override
        public int f(Object info) {
            return 0;
        }

        @Override
        public int g(Object info) {
            return 0;
        }

        @Override
        public int h(Object info) {
            return 0;
        }

        @Override
        public int w(Object info) {
            return 0;
        }

        @Override
        public int x(Object info) {
            return 0;
        }

        @Override
        public Parcelable i(Object info) {
            return null;
        }

        @Override
        public int j(Object info) {
            return 0;
        }

        @Override
        public int k(Object info) {
            return 0;
        }

        @Override
        public int l(Object info) {
            return 0;
        }

        @Override
        public g m(Object info) {
            return null;
        }

        @Override
        public List<CharSequence> n(Object info) {
            return Collections.emptyList();
        }

        @Override
        public int o(Object info) {
            return 0;
        }

        @Override
        public int p(Object info) {
            return 0;
        }

        @Override
        public boolean q(Object info) {
            return false;
        }

        @Override
        public boolean r(Object info) {
            return false;
        }

        @Override
        public boolean s(Object info) {
            return false;
        }

        @Override
        public boolean t(Object info) {
            return false;
        }

        @Override
        public boolean u(Object info) {
            return false;
        }

        @Override
        public void v(Object info) {
        }

        @Override
        public void a(Object info, int value) {
        }

        @Override
        public void a(Object info, CharSequence sequence) {
        }

        @Override
        public void a(Object info, boolean value) {
        }

        @Override
        public void b(Object info, CharSequence sequence) {
        }

        @Override
        public void c(Object info, CharSequence sequence) {
        }

        @Override
        public void b(Object info, int value) {
        }

        @Override
        public void b(Object info, boolean value) {
        }

        @Override
        public void c(Object info, int value) {
        }

        @Override
        public void c(Object info, boolean value) {
        }

        @Override
        public void d(Object info, int value) {
        }

        @Override
        public void i(Object info, int value) {
        }

        @Override
        public void j(Object info, int value) {
        }

        @Override
        public void a(Object info, Parcelable parcelable) {
        }

        @Override
        public void d(Object info, boolean value) {
        }

        @Override
        public void e(Object info, int value) {
        }

        @Override
        public void f(Object info, int value) {
        }

        @Override
        public void g(Object info, int value) {
        }

        @Override
        public void e(Object info, boolean value) {
        }

        @Override
        public void a(Object info, View view) {
        }

        @Override
        public void a(Object info, View view, int value) {
        }

        @Override
        public void h(Object info, int value) {
        }
    }

    /**
     * Forwards each method to o except w, x, i(Object,int), j(Object,int) and a(Object,View,int).
     * Those five keep e's defaults until b or d override them.
     */
    static class a extends e {
        a() {
        }

        @Override
        public Object a() {
            return o.a();
        }

        @Override
        public Object a(Object info) {
            return o.a(info);
        }

        @Override
        public int b(Object info) {
            return o.b(info);
        }

        @Override
        public CharSequence c(Object info) {
            return o.c(info);
        }

        @Override
        public CharSequence d(Object info) {
            return o.d(info);
        }

        @Override
        public CharSequence e(Object info) {
            return o.e(info);
        }

        @Override
        public int f(Object info) {
            return o.f(info);
        }

        @Override
        public int g(Object info) {
            return o.g(info);
        }

        @Override
        public int h(Object info) {
            return o.h(info);
        }

        @Override
        public Parcelable i(Object info) {
            return o.i(info);
        }

        @Override
        public int j(Object info) {
            return o.j(info);
        }

        @Override
        public int k(Object info) {
            return o.k(info);
        }

        @Override
        public int l(Object info) {
            return o.l(info);
        }

        @Override
        public g m(Object info) {
            // Unlike the other getters, this wraps o.m's raw result with g.a instead of returning
            // it directly.
            return g.a(o.m(info));
        }

        @Override
        public List<CharSequence> n(Object info) {
            return o.n(info);
        }

        @Override
        public int o(Object info) {
            return o.o(info);
        }

        @Override
        public int p(Object info) {
            return o.p(info);
        }

        @Override
        public boolean q(Object info) {
            return o.q(info);
        }

        @Override
        public boolean r(Object info) {
            return o.r(info);
        }

        @Override
        public boolean s(Object info) {
            return o.s(info);
        }

        @Override
        public boolean t(Object info) {
            return o.t(info);
        }

        @Override
        public boolean u(Object info) {
            return o.u(info);
        }

        @Override
        public void v(Object info) {
            o.v(info);
        }

        @Override
        public void a(Object info, int value) {
            o.a(info, value);
        }

        @Override
        public void a(Object info, CharSequence sequence) {
            o.a(info, sequence);
        }

        @Override
        public void a(Object info, boolean value) {
            o.a(info, value);
        }

        @Override
        public void b(Object info, CharSequence sequence) {
            o.b(info, sequence);
        }

        @Override
        public void c(Object info, CharSequence sequence) {
            o.c(info, sequence);
        }

        @Override
        public void b(Object info, int value) {
            o.b(info, value);
        }

        @Override
        public void b(Object info, boolean value) {
            o.b(info, value);
        }

        @Override
        public void c(Object info, int value) {
            o.c(info, value);
        }

        @Override
        public void c(Object info, boolean value) {
            o.c(info, value);
        }

        @Override
        public void d(Object info, int value) {
            o.d(info, value);
        }

        @Override
        public void a(Object info, Parcelable parcelable) {
            o.a(info, parcelable);
        }

        @Override
        public void d(Object info, boolean value) {
            o.d(info, value);
        }

        @Override
        public void e(Object info, int value) {
            o.e(info, value);
        }

        @Override
        public void f(Object info, int value) {
            o.f(info, value);
        }

        @Override
        public void g(Object info, int value) {
            o.g(info, value);
        }

        @Override
        public void e(Object info, boolean value) {
            o.e(info, value);
        }

        @Override
        public void a(Object info, View view) {
            o.a(info, view);
        }

        @Override
        public void h(Object info, int value) {
            o.h(info, value);
        }
    }

    /**
     * Adds the four methods a left at their defaults except the view setter: w and x read through
     * p, and i and j write through p.
     */
    static class b extends a {
        b() {
        }

        @Override
        public int w(Object info) {
            return p.a(info);
        }

        @Override
        public int x(Object info) {
            return p.b(info);
        }

        @Override
        public void i(Object info, int value) {
            p.a(info, value);
        }

        @Override
        public void j(Object info, int value) {
            p.b(info, value);
        }
    }

    /**
     * Overrides only a(Object,View,int) through q; every other method comes from b and a.
     */
    static class d extends b {
        d() {
        }

        @Override
        public void a(Object info, View view, int value) {
            q.a(info, view, value);
        }
    }
}
