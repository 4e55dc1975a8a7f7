/*
 * Stand-in for the old in-process compiler entry point sun.tools.javac.Main, which the JDK no longer
 * has. It hands the work to the JDK's own compiler (javax.tools), writing its messages to the given stream.
 */
package sun.tools.javac;

import java.io.OutputStream;
import java.io.PrintStream;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class Main {
    private final PrintStream out;

    public Main(OutputStream out, String program) {
        this.out = new PrintStream(out, true);
    }

    /** Compiles with the given javac arguments; true when there were no errors. */
    public synchronized boolean compile(String[] args) {
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler == null) {
            out.println("javac: no system Java compiler (a JRE without jdk.compiler)");
            return false;
        }
        return compiler.run(null, out, out, args) == 0;
    }
}
