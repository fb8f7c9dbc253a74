package com.beldavel;

import com.beldavel.LLActivity.LLActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import sun.misc.Unsafe;

/**
 * Starts a test as the game starts: LLActivity is launched, and the static state of the stand-ins
 * and of the plug-ins is as a new process has it. Robolectric keeps static state from test to test;
 * it instruments these packages (robolectric.properties), so that the static initializer of each
 * class that an earlier test initialized can run again: a plug-in singleton that an earlier test of
 * the class used is made anew here, for this activity, and the others at their first use. Each test
 * class runs in a JVM of its own (surefire's reuseForks), so one class's singletons do not reach
 * another's tests.
 */
public final class GameProcess {

    private GameProcess() {}

    public static ActivityController<LLActivity> start() {
        // The activity is set up first so that plug-in singletons renewed below are made for this
        // activity, not an earlier test's.
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        try {
            // Unsafe is reached through its private theUnsafe field; here it only answers whether
            // a class is already initialized.
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            renewUnder(unsafe, Paths.get("stubs"), Paths.get("stubs"));
            // With src/main/java as the root, a relative path gives the class name, e.g.
            // com/beldavel/X.java becomes com.beldavel.X.
            renewUnder(unsafe, Paths.get("src/main/java"), Paths.get("src/main/java/com/beldavel"));
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        return controller;
    }

    private static void renewUnder(Unsafe unsafe, Path sourceRoot, Path folder) throws ReflectiveOperationException, IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            // Sorted so that classes are renewed in the same order on every run.
            for (Path source : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java")).sorted()::iterator) {
                String name = sourceRoot.relativize(source).toString().replace(".java", "").replace('/', '.');
                // Loaded without initializing, so the check below still tells whether an earlier
                // test initialized the class.
                renew(unsafe, Class.forName(name, false, GameProcess.class.getClassLoader()));
            }
        }
    }

    private static void renew(Unsafe unsafe, Class<?> type) throws ReflectiveOperationException {
        // Classes not yet initialized are skipped, because their static initializer will run at
        // first use anyway.
        if (!type.isEnum() && !type.isInterface() && !unsafe.shouldBeInitialized(type)) {
            try {
                Method staticInitializer = type.getDeclaredMethod("__staticInitializer__");
                staticInitializer.setAccessible(true);
                staticInitializer.invoke(null);
            } catch (NoSuchMethodException noStaticState) {
                // nothing to renew
            }
        }
        for (Class<?> nested : type.getDeclaredClasses()) {
            renew(unsafe, nested);
        }
    }
}
