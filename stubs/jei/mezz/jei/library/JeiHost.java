/* Stand-in for JEI itself (stubs/jei, host side): loads plug-ins, keeps what they register, runs the runtime. */
package mezz.jei.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * {@link #start} instantiates the {@code @JeiPlugin} classes and calls, plug-in by plug-in for each
 * step: registerIngredients, registerIngredientAliases, registerCategories, registerRecipes, then
 * onRuntimeAvailable with a new {@link JeiRuntime}. {@link #shutdown} calls onRuntimeUnavailable.
 * Every start begins with empty registrations, a fresh ingredient visibility and a new recipes
 * screen; the config values, key bindings and window-height override belong to the host and stay.
 * Exceptions thrown by plug-ins are not caught.
 */
public final class JeiHost {

    /** The item stack ingredient type: always known, never registered by plug-ins. */
    public static final IIngredientType<ItemStack> ITEM_STACK = new IIngredientType<>() {
        @Override
        public Class<? extends ItemStack> getIngredientClass() {
            return ItemStack.class;
        }

        @Override
        public String getUid() {
            return "item_stack";
        }

        @Override
        public String toString() {
            return "IIngredientType[item_stack]";
        }
    };

    private final JeiConfigManager config;
    private final JeiKeyMappings keyMappings = new JeiKeyMappings();
    private Integer guiYSizeOverride;

    private List<IModPlugin> plugins = List.of();
    private IngredientRegistration ingredients;
    private AliasRegistration aliases;
    private JeiHelpers helpers;
    private CategoryRegistration categories;
    private RecipeRegistration recipes;
    private JeiRuntime runtime;

    /** jei-client.ini is said to live in configFolder (nothing is written there). */
    public JeiHost(Path configFolder) {
        this.config = new JeiConfigManager(Objects.requireNonNull(configFolder, "configFolder"));
        fresh();
    }

    /** Config folder "config". */
    public JeiHost() {
        this(Path.of("config"));
    }

    private void fresh() {
        ingredients = new IngredientRegistration();
        aliases = new AliasRegistration();
        helpers = new JeiHelpers(ingredients);
        categories = new CategoryRegistration(helpers);
        recipes = new RecipeRegistration();
    }

    /**
     * Loads the plug-in classes and runs them up to onRuntimeAvailable; shuts a running host down
     * first. Each class must carry {@code @JeiPlugin}, implement IModPlugin and have a no-argument
     * constructor; plug-in uids must be non-null and distinct. Returns the plug-in instances.
     */
    public List<IModPlugin> start(Class<?>... pluginClasses) {
        if (isRunning()) {
            shutdown();
        }
        List<IModPlugin> loaded = new ArrayList<>();
        Set<ResourceLocation> uids = new HashSet<>();
        for (Class<?> c : pluginClasses) {
            IModPlugin plugin = instantiate(c);
            ResourceLocation uid = plugin.getPluginUid();
            if (uid == null || !uids.add(uid)) {
                throw new IllegalArgumentException(c.getName() + " has a " + (uid == null ? "null" : "duplicate") + " plug-in uid " + uid);
            }
            loaded.add(plugin);
        }
        fresh();
        plugins = List.copyOf(loaded);
        for (IModPlugin p : plugins) {
            p.registerIngredients(ingredients);
        }
        for (IModPlugin p : plugins) {
            p.registerIngredientAliases(aliases);
        }
        for (IModPlugin p : plugins) {
            p.registerCategories(categories);
        }
        for (IModPlugin p : plugins) {
            p.registerRecipes(recipes);
        }
        runtime = new JeiRuntime(this, helpers);
        for (IModPlugin p : plugins) {
            p.onRuntimeAvailable(runtime);
        }
        return plugins;
    }

    private static IModPlugin instantiate(Class<?> c) {
        Objects.requireNonNull(c, "plugin class");
        if (!c.isAnnotationPresent(JeiPlugin.class)) {
            throw new IllegalArgumentException(c.getName() + " is not annotated @JeiPlugin");
        }
        if (!IModPlugin.class.isAssignableFrom(c)) {
            throw new IllegalArgumentException(c.getName() + " does not implement IModPlugin");
        }
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return (IModPlugin) ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("constructing " + c.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(c.getName() + " needs a no-argument constructor", e);
        }
    }

    /** Calls onRuntimeUnavailable on every plug-in; the registrations stay readable. Does nothing when not running. */
    public void shutdown() {
        if (!isRunning()) {
            return;
        }
        runtime = null;
        for (IModPlugin p : plugins) {
            p.onRuntimeUnavailable();
        }
    }

    public boolean isRunning() {
        return runtime != null;
    }

    /** The runtime handed to the plug-ins, or null when not running. */
    public JeiRuntime runtime() {
        return runtime;
    }

    public IngredientRegistration ingredients() {
        return ingredients;
    }

    public AliasRegistration aliases() {
        return aliases;
    }

    public CategoryRegistration categories() {
        return categories;
    }

    public JeiConfigManager config() {
        return config;
    }

    public JeiKeyMappings keyMappings() {
        return keyMappings;
    }

    /**
     * Makes the recipes screen build its window at this height instead of the computed one
     * (null to compute again); takes effect the next time the screen is initialised.
     */
    public void setGuiYSizeOverride(Integer ySize) {
        this.guiYSizeOverride = ySize;
    }

    /**
     * The recipes window height for a screen of this GUI-scaled height: the override if set, else
     * min(max(screenHeight - 58, 175), recipeGuiHeight), with 76 instead of 58 when centerSearch is on.
     */
    public int recipeWindowHeight(int screenHeight) {
        if (guiYSizeOverride != null) {
            return guiYSizeOverride;
        }
        boolean centered = Boolean.TRUE.equals(config.centerSearch().getValue());
        int max = config.recipeGuiHeight().getValue();
        return Math.min(Math.max(screenHeight - (centered ? 76 : 58), 175), max);
    }

    /** The category registered for the recipe type, or null. */
    public <T> IRecipeCategory<T> category(RecipeType<T> type) {
        return categories.get(type);
    }

    /** The recipes registered for the type, in order. */
    public <T> List<T> recipesOf(RecipeType<T> type) {
        return recipes.get(type);
    }

    /** Lays the recipe out with its category and the given focuses. */
    public <T> RecipeLayout<T> layout(IRecipeCategory<T> category, T recipe, IFocus<?>... focuses) {
        return new RecipeLayout<>(category, recipe, FocusGroup.of(focuses), ingredients);
    }

    /** Lays the recipe out with the category registered for the type. */
    public <T> RecipeLayout<T> layout(RecipeType<T> type, T recipe, IFocus<?>... focuses) {
        IRecipeCategory<T> category = categories.get(type);
        if (category == null) {
            throw new IllegalArgumentException("no category registered for " + type.getUid());
        }
        return layout(category, recipe, focuses);
    }

    /**
     * Every registered recipe that holds the focused ingredient in the focus's role, laid out with
     * the focus: categories in registration order, recipes in order within each.
     */
    public List<RecipeLayout<?>> recipesFor(IFocus<?> focus) {
        List<RecipeLayout<?>> out = new ArrayList<>();
        for (IRecipeCategory<?> c : categories.all()) {
            collect(c, focus, out);
        }
        return out;
    }

    private <T> void collect(IRecipeCategory<T> category, IFocus<?> focus, List<RecipeLayout<?>> out) {
        for (T recipe : recipes.get(category.getRecipeType())) {
            RecipeLayout<T> layout = layout(category, recipe, focus);
            if (layout.has(focus.getRole(), focus.getTypedValue())) {
                out.add(layout);
            }
        }
    }
}
