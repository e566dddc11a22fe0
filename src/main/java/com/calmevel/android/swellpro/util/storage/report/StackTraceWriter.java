/*
 * Writes a throwable's stack trace to a text log stream obtained from LogFileFactory: construct it
 * with the throwable, then call dump.
 */
package com.calmevel.android.swellpro.util.storage.report;

import com.calmevel.android.swellpro.util.storage.LogFileFactory;

import java.io.PrintStream;

public class StackTraceWriter {

    private Throwable throwable;

    public StackTraceWriter(Throwable throwable){

        this.throwable = throwable;
    }

    /**
     * Any exception while opening or writing the stream is printed to standard error and not
     * rethrown.
     */
    public void dump(){

        try{
            PrintStream out = new PrintStream(LogFileFactory.createTxtLogStream());
            throwable.printStackTrace(out);
            out.close();
        }catch (Exception e){
           e.printStackTrace();
        }
    }
}
