/*
 * Calls release on the given object when it implements IResourceRecycler; anything else, including
 * null, is ignored.
 */
package com.ralsario.updatelib.utlis;

public class ResourceRecycler {

    public interface IResourceRecycler {
        public void release();
    }

    public static void relaese(Object ojb) {
        IResourceRecycler recycler = null;
        if (ojb instanceof IResourceRecycler) {
            recycler = (IResourceRecycler) ojb;
        }
        if (recycler != null) {
            recycler.release();
        }

    }
}
