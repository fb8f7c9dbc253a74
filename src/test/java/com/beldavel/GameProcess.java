package com.beldavel;

import com.beldavel.LLActivity.LLActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Starts a test as the game starts: LLActivity is launched, then the static state of the stand-ins
 * and of the plug-ins is made as a new process has it. Robolectric keeps static state from test to
 * test, and instruments these packages (robolectric.properties) so that each class's static
 * initializer can run again; the plug-ins' singletons are then made anew for this activity.
 */
public final class GameProcess {
    private static final Set<Class<?>> initialized = new HashSet<>();

    private GameProcess() {}

    public static ActivityController<LLActivity> start() {
        ActivityController<LLActivity> controller = Robolectric.buildActivity(LLActivity.class).setup();
        try {
            for (Class<?> type : classesUnder("stubs", "src/main/java/com/beldavel")) {
                renew(type);
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
        return controller;
    }

    // The first start initializes each class; a later one runs its static initializer again.
    private static void renew(Class<?> type) throws ReflectiveOperationException {
        Class.forName(type.getName(), true, type.getClassLoader());
        if (!type.isEnum() && !initialized.add(type)) {
            try {
                Method staticInitializer = type.getDeclaredMethod("__staticInitializer__");
                staticInitializer.setAccessible(true);
                staticInitializer.invoke(null);
            } catch (NoSuchMethodException noStaticState) {
                // nothing to renew
            }
        }
        for (Class<?> nested : type.getDeclaredClasses()) {
            renew(nested);
        }
    }

    private static List<Class<?>> classesUnder(String... roots) throws IOException, ClassNotFoundException {
        List<Class<?>> types = new ArrayList<>();
        for (String root : roots) {
            Path base = Paths.get(root.startsWith("stubs") ? root : "src/main/java");
            List<Path> sources;
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                sources = files.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
            }
            for (Path source : sources) {
                String name = base.relativize(source).toString().replace(".java", "").replace('/', '.');
                types.add(Class.forName(name, false, GameProcess.class.getClassLoader()));
            }
        }
        return types;
    }
}
