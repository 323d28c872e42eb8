package app.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the modules registered with the firmware-update core, in the order they were
 * registered. Registering the same name again adds another entry.
 */
public final class ModuleRegistry {
    public static volatile ModuleRegistry instance;

    private final List<Module> modules = new ArrayList<>();

    public synchronized void register(Module module) {
        modules.add(module);
    }

    public synchronized List<Module> getModules() {
        return Collections.unmodifiableList(new ArrayList<>(modules));
    }

    /** One registered module, known by its name. */
    public static final class Module {
        public final String name;

        public Module(String name) {
            this.name = name;
        }
    }
}
