/*
 * Provides run, which throws NullPointerException each time it is called.
 */
package com.calmevel.android.swellpro.geo.task;

public class StubTask
{
    public void run()
    {
        throw new NullPointerException();
    }
}
