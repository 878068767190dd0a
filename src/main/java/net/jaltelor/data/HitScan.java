/*
 * Works out how a move deals damage, without running it, by parsing raw class files. It reads
 * three groups of classes: the move's own class chain and nested classes, then helper classes
 * under the same package root, then the non-living entities the move creates or hands an ability
 * to. Each class file is parsed once into an Info holding its class names, its method-reference
 * strings and a call set per method, and is cached in INFO. scan folds flags over those sets, and
 * the Result is cached per class in RESULTS. hand reads the same Info for what canTriggerHit
 * reaches. Marker prefixes let casts, enum-constant reads and instance-call owners share one
 * string set with the calls.
 */
package net.jaltelor.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.jaltelor.util.Guard;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

import xyz.pixelatedw.mineminenomi.api.abilities.IAbility;
import xyz.pixelatedw.mineminenomi.api.damagesources.SourceHakiNature;

/**
 * How a move builds its damage, read from the class files of the move and of the classes it reaches.
 */
public final class HitScan {
	private HitScan() {
	}

	/** What the class files show about how a move hits. */
	public record Result(
			/** A damage source is built from the user alone. */
			boolean userHit,

			/** A damage source is built from another entity together with the user. */
			boolean entityHit,

			/** The move spawns a projectile. */
			boolean projectile,

			/** A spawned non-projectile entity builds a damage source of its own. */
			boolean summonHit,

			/** TechniqueSource is used. */
			boolean technique,

			/** Logia is bypassed, or Haki is charged. */
			boolean bypass,

			/** The move's own classes charge Haki per use or per tick. */
			boolean projectileBypass,

			/** A spawned projectile bypasses Logia or charges Haki. */
			boolean blastBypass,

			/** That projectile is unavoidable, or reads the shockwave or explosion element. */
			boolean blastUndodgeable,

			/** A try-hit event is added by a move whose own classes bypass. */
			boolean tryHitBypass,

			/** A damage source is made unavoidable. */
			boolean unavoidable,

			/** Damage is added to a damage source handler. */
			boolean addsDamage,

			/** The Haki natures read in the methods that add damage. */
			Set<SourceHakiNature> addedNatures,

			/** The indirect source type is added. */
			boolean madeIndirect
	) {
		/**
		 * Returned for a null move or a null class, and passed to Guard.get as the fallback for a
		 * failing scan. Every flag is false and there are no natures.
		 */
		static final Result NOTHING = new Result(false, false, false, false, false, false, false, false, false, false, false, false, Set.of(), false);
	}

	/** What the hit check asks the user to hold. */
	public enum Hand {
		EMPTY, WEAPON, ANY, UNKNOWN
	}

	/**
	 * Nothing in this class removes entries from RESULTS or HANDS, so each class's answer is
	 * worked out once. Only INFO is cleared, through dropClassFiles.
	 */
	private static final Map<Class<?>, Result> RESULTS = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Hand> HANDS = new ConcurrentHashMap<>();
	private static final Map<String, Info> INFO = new ConcurrentHashMap<>();
	/**
	 * The sentinel for a class file that could not be found or parsed. Callers compare it by
	 * identity, and its empty sets make reachable return nothing.
	 */
	private static final Info MISSING = new Info("", null, Set.of(), Set.of(), Map.of());

	public static Result of(IAbility move) {
		return move == null ? Result.NOTHING : of(move.getClass());
	}

	public static Result of(Class<?> moveClass) {
		if (moveClass == null) {
			return Result.NOTHING;
		}
		// computeIfAbsent stores whatever Guard.get hands back, including the NOTHING fallback, so
		// a class is never scanned twice.
		return RESULTS.computeIfAbsent(moveClass, c ->
				Guard.get("reading how " + c.getName() + " hits", () -> scan(c), Result.NOTHING));
	}

	/** Forgets the parsed class files; results already worked out stay cached. */
	public static void dropClassFiles() {
		// Later scans of new classes parse their files again from scratch. Cached Result and Hand
		// values are not recomputed.
		INFO.clear();
	}

	/** How many classes one scan may read. */
	private static final int MAX_CLASSES = 48;

	/** Which damage source forms were seen. */
	private static final class Found {
		/**
		 * user is set by the one-entity source forms, other by the two-entity forms, and technique
		 * by any TechniqueSource call.
		 */
		boolean user;
		boolean other;
		boolean technique;

		/**
		 * Flags are only ever set, never cleared, so calling add on several sets ORs their
		 * findings together.
		 */
		void add(Set<String> calls) {
			for (String c : calls) {
				user |= c.equals(TECHNIQUE_USER) || c.equals(MMNM_USER);
				other |= c.equals(TECHNIQUE_OTHER) || c.equals(MMNM_OTHER);
				technique |= c.startsWith(TECHNIQUE + ".");
			}
		}
	}

	private static Result scan(Class<?> moveClass) {
		ClassLoader loader = moveClass.getClassLoader();
		String root = root(internal(moveClass.getName()));
		Found found = new Found();
		boolean projectile = false;
		boolean summon = false;
		boolean bypass = false;
		boolean hakiTechnique = false;
		boolean blastBypass = false;
		boolean blastUndodgeable = false;
		boolean tryHit = false;
		boolean unavoidable = false;
		// An array so that helpers can decrement the same counter the loops here use.
		int[] budget = {MAX_CLASSES};
		Set<String> seen = new java.util.HashSet<>();
		Deque<String> own = new ArrayDeque<>();
		// The move's own classes, up to the first API superclass.
		for (Class<?> k = moveClass; k != null && !isMmnmApi(internal(k.getName())); k = k.getSuperclass()) {
			own.add(internal(k.getName()));
		}

		Map<String, Set<String>> helperCalls = new HashMap<>();
		Set<String> built = new java.util.HashSet<>();
		Set<String> driven = new java.util.HashSet<>();
		Set<String> handed = new java.util.HashSet<>();

		boolean addsDamage = false;
		boolean madeIndirect = false;
		Set<SourceHakiNature> addedNatures = EnumSet.noneOf(SourceHakiNature.class);

		// Breadth-first over the move's own classes. seen stops a class that is queued from
		// several places from being read twice.
		while (!own.isEmpty() && budget[0] > 0) {
			String name = own.poll();
			if (!seen.add(name)) {
				continue;
			}
			Info info = info(name, loader);
			// The budget drops before the MISSING check, so unreadable classes still use up the
			// limit.
			budget[0]--;
			if (info == MISSING) {
				continue;
			}

			found.technique |= info.classes().contains(TECHNIQUE);
			found.add(info.calls());
			bypass |= bypasses(info.calls());
			hakiTechnique |= hakiTechnique(info.calls());
			unavoidable |= info.calls().contains(UNAVOIDABLE);
			tryHit |= info.calls().stream().anyMatch(call -> call.contains(".addTryHitEvent("));
			built.addAll(info.built());
			// Per method, so the constants read count only beside the calls they go with.
			for (Set<String> method : info.methods().isEmpty()
					? java.util.List.of(info.calls()) : info.methods().values()) {
				built.addAll(createdIn(method));
				driven.addAll(instanceOwners(method));
				handed.addAll(handedCore(method));
				// A nature counts only when it is read in a method that also adds damage. A method
				// reading SourceHakiNature.X beside addDamage adds X; the same read in an
				// unrelated method adds nothing.
				if (method.stream().anyMatch(call ->
						call.startsWith(HANDLER + ".addDamage(")
								|| call.startsWith(HANDLER + ".addAbilityDamage("))) {
					addsDamage = true;
					for (String c : method) {
						if (c.startsWith(CONST + NATURE + ".")) {
							// Strips the const: prefix, the enum path and the dot, leaving only
							// the constant name. An unknown name gives null and is skipped.
							SourceHakiNature n = nature(c.substring(
									(CONST + NATURE).length() + 1));
							if (n != null) {
								addedNatures.add(n);
							}
						}
					}
				}
				// Both the INDIRECT read and an addType call must sit in the same method.
				madeIndirect |= method.contains(CONST + TYPE + ".INDIRECT")
						&& method.stream().anyMatch(call -> call.contains(".addType("));
			}

			// Nested classes belong to the move.
			for (String k : info.classes()) {
				// Matches nested classes at any depth, since A$B$C also starts with A$.
				if (k.startsWith(name + "$")) {
					own.add(k);
				}
			}

			collectHelperCalls(info, root, helperCalls);
		}

		// Helper classes under the same package root, read from the methods called on them.
		boolean ownBypass = bypass;
		// helpers also adds to built any entity helper whose reached code calls its own
		// constructor, so it must run before things is formed.
		for (Set<String> reached : helpers(helperCalls, loader, budget, moveClass, built)) {
			found.add(reached);
			built.addAll(constructed(reached));
			driven.addAll(instanceOwners(reached));
			handed.addAll(handedCore(reached));
		}

		// Non-living entities the move builds, or drives and hands an ability to.
		Set<String> things = new java.util.HashSet<>(built);
		for (String k : driven) {
			if (!isMmnmApi(k)) {
				things.add(k);
			}
		}
		for (String k : things) {
			Class<?> c = load(k, loader);
			if (c != null && Entity.class.isAssignableFrom(c)
					&& !LivingEntity.class.isAssignableFrom(c)
					&& (built.contains(k) || handedTo(handed, c))) {
				boolean isProjectile = Projectile.class.isAssignableFrom(c);
				// API entities are not read. An API projectile only sets projectile, and an API
				// non-projectile is skipped entirely.
				if (isMmnmApi(k)) {
					projectile |= isProjectile;
					continue;
				}

				// The entity's own classes and the helpers they call.
				Found inside = new Found();
				Map<String, Set<String>> theirHelpers = new HashMap<>();
				// No seen set is kept here: INFO makes a repeated class cheap to read, but each
				// read still costs budget.
				for (Class<?> p = c; p != null && !isMmnmApi(internal(p.getName())) && budget[0] > 0;
						p = p.getSuperclass()) {
					String name = internal(p.getName());
					Info info = info(name, loader);
					budget[0]--;
					inside.technique |= info.classes().contains(TECHNIQUE);
					inside.add(info.calls());
					// The same bypass evidence goes to blastBypass when found in a projectile's
					// class and to bypass when found in any other entity's class.
					if (bypasses(info.calls())) {
						if (isProjectile) {
							blastBypass = true;
							blastUndodgeable |= info.calls().contains(UNAVOIDABLE)
									|| readsAny(info, CONST + ELEMENT + ".SHOCKWAVE",
											CONST + ELEMENT + ".EXPLOSION");
						} else {
							bypass = true;
						}
					}
					// Helpers are grouped under the entity's own package root, not the move's.
					collectHelperCalls(info, root(name), theirHelpers);
				}
				// A throwaway built set, so entity helpers reached from inside an entity never
				// join the move's things.
				for (Set<String> reached : helpers(theirHelpers, loader, budget, moveClass, new java.util.HashSet<>())) {
					inside.add(reached);
				}
				found.technique |= inside.technique;
				// A projectile lends the move its user-form sources. A non-projectile that builds
				// a two-entity source is a summon. Otherwise an entity handed an ability lends its
				// user-form sources. A merely built non-projectile with only user-form sources
				// adds just technique.
				if (isProjectile) {
					projectile = true;
					found.user |= inside.user;
				} else if (inside.other) {
					summon = true;
				} else if (handedTo(handed, c)) {
					found.user |= inside.user;
				}
			}
		}

		boolean tryHitBypass = tryHit && ownBypass;
		// Set.copyOf makes the natures in the Result unmodifiable.
		return new Result(found.user, found.other, projectile, summon, found.technique, bypass, hakiTechnique,
				blastBypass, blastUndodgeable, tryHitBypass, unavoidable, addsDamage,
				Set.copyOf(addedNatures), madeIndirect);
	}

	private static SourceHakiNature nature(String name) {
		// A linear match, so an unknown name gives null where valueOf would throw.
		for (SourceHakiNature n : SourceHakiNature.values()) {
			if (n.name().equals(name)) {
				return n;
			}
		}
		return null;
	}

	/**
	 * What canTriggerHit asks the user to hold, read from the calls it reaches.
	 */
	public static Hand hand(Class<?> declaring) {
		// Cached per declaring class, with UNKNOWN as the fallback passed to Guard.get.
		return HANDS.computeIfAbsent(declaring, c ->
				Guard.get("reading what " + c.getName() + " needs in hand", () -> readHand(c), Hand.UNKNOWN));
	}

	private static Hand readHand(Class<?> c) {
		Info info = info(internal(c.getName()), c.getClassLoader());
		// Every canTriggerHit(LivingEntity) declared in the class is an entry point.
		Set<String> entry = new java.util.HashSet<>();
		// Keys are name plus descriptor, so the prefix match accepts any return type. Only methods
		// declared in this class count, not inherited ones.
		for (String m : info.methods().keySet()) {
			if (m.startsWith("canTriggerHit(Lnet/minecraft/world/entity/LivingEntity;)")) {
				entry.add(m);
			}
		}
		if (entry.isEmpty()) {
			return Hand.UNKNOWN;
		}
		boolean weapon = false;
		boolean empty = false;
		boolean other = false;
		for (String call : reachable(info, entry)) {
			// Marker entries are not calls. Every other call is judged by the method name between
			// its first dot and first parenthesis, so a synthetic <init> entry counts as other.
			if (call.startsWith(CAST) || call.startsWith(CONST) || call.startsWith(INST)) {
				continue;
			}
			int dot = call.indexOf('.');
			int paren = call.indexOf('(');
			String name = dot > 0 && paren > dot ? call.substring(dot + 1, paren) : call;
			switch (name) {
				case "requiresSword", "requiresBluntWeapon", "requiresMeleeWeapon" -> weapon = true;
				case "requiresEmptyHand" -> empty = true;
				// Building or checking the result says nothing about the hand.
				case "success", "fail", "isFail", "isSuccess" -> { }
				default -> other = true;
			}
		}
		// Exactly one side decides. Any weapon requirement gives WEAPON, and requiresEmptyHand with
		// unrelated calls still gives EMPTY. Both sides give UNKNOWN. Neither side with any other
		// call gives UNKNOWN, and only success or fail calls give ANY.
		if (weapon != empty) {
			return weapon ? Hand.WEAPON : Hand.EMPTY;
		}
		return weapon || other ? Hand.UNKNOWN : Hand.ANY;
	}

	// ----- the parts of a move we have to read -----

	private static final String TECHNIQUE = "com/inovactio/akumalib/util/TechniqueSource";

	private static final String CORE = "Lxyz/pixelatedw/mineminenomi/api/abilities/AbilityCore;";
	private static final String LIVING = "Lnet/minecraft/world/entity/LivingEntity;";
	private static final String ENTITY = "Lnet/minecraft/world/entity/Entity;";

	/** TechniqueSource.of for the user alone, and for another entity together with the user. */
	private static final String TECHNIQUE_USER = TECHNIQUE + ".of(" + LIVING + CORE + ")L" + TECHNIQUE + ";";
	private static final String TECHNIQUE_OTHER = TECHNIQUE + ".of(" + ENTITY + LIVING + CORE + ")L" + TECHNIQUE + ";";

	/** Mine Mine no Mi's own ability damage sources, in the same two forms. */
	private static final String SOURCES = "xyz/pixelatedw/mineminenomi/init/ModDamageSources";
	private static final String ABILITY_SOURCE = "Lxyz/pixelatedw/mineminenomi/api/damagesources/AbilityDamageSource;";
	private static final String MMNM_USER = SOURCES + ".ability(" + ENTITY + CORE + ")" + ABILITY_SOURCE;
	private static final String MMNM_OTHER = SOURCES + ".ability(" + ENTITY + ENTITY + CORE + ")" + ABILITY_SOURCE;

	/** The damage source handler interface. */
	private static final String HANDLER = "xyz/pixelatedw/mineminenomi/api/damagesources/IDamageSourceHandler";

	/** Marks a damage source unavoidable. */
	private static final String UNAVOIDABLE = HANDLER + ".setUnavoidable()V";

	/** Enums whose constants are recorded when a method reads them. */
	private static final String NATURE = "xyz/pixelatedw/mineminenomi/api/damagesources/SourceHakiNature";
	private static final String TYPE = "xyz/pixelatedw/mineminenomi/api/damagesources/SourceType";
	private static final String ELEMENT = "xyz/pixelatedw/mineminenomi/api/damagesources/SourceElement";
	/**
	 * These prefixes mark entries that are not plain calls. Readers skip them or strip them by
	 * prefix.
	 */
	private static final String CONST = "const:";
	private static final String INST = "inst:";
	private static final String TWICE = "twice:";

	/** The descriptor of EntityType.create(Level). */
	private static final String ENTITY_CREATE = "(Lnet/minecraft/world/level/Level;)Lnet/minecraft/world/entity/Entity;";
	private static final String CAST = "cast:";

	private static final String HAKI_COST = "com/inovactio/akumalib/util/HakiCost";

	/** A Haki cost, or a Logia bypass. */
	private static boolean bypasses(Set<String> calls) {
		return hakiTechnique(calls) || calls.stream().anyMatch(call -> call.endsWith(".bypassLogia()V"));
	}

	/** Haki charged per use or per tick. */
	private static boolean hakiTechnique(Set<String> calls) {
		return calls.stream().anyMatch(call -> call.startsWith(HAKI_COST + ".perUse(")
				|| call.startsWith(HAKI_COST + ".perTick("));
	}

	/** Whether any method reads one of the constants. */
	private static boolean readsAny(Info info, String... constants) {
		// With an empty method table this gives false, unlike scan's whole-pool fallback.
		for (Set<String> method : info.methods().values()) {
			for (String k : constants) {
				if (method.contains(k)) {
					return true;
				}
			}
		}
		return false;
	}

	// ----- reading the class file -----

	/**
	 * What one class file names: its classes, its calls, and the calls of each method.
	 */
	private record Info(String name, String parent, Set<String> classes, Set<String> calls, Map<String, Set<String>> methods) {

		/** The classes it constructs, other than itself and its parent. */
		Set<String> built() {
			// constructed returns a new HashSet, so these removals leave calls untouched.
			Set<String> out = constructed(calls);
			out.remove(parent);
			out.remove(name);
			return out;
		}
	}

	private static Info info(String name, ClassLoader loader) {
		// A failure is cached as MISSING too, so the file is not retried until dropClassFiles.
		return INFO.computeIfAbsent(name, n -> {
			byte[] bytes = bytes(n, loader);
			if (bytes == null) {
				return MISSING;
			}
			try {
				return parse(bytes);
			} catch (IOException | RuntimeException e) {
				Guard.warnOnce("reading class " + n, e);
				return MISSING;
			}
		});
	}

	/** The class file from the loader, or else from the first mod file that holds it. */
	private static byte[] bytes(String name, ClassLoader loader) {
		String path = name + ".class";
		if (loader != null) {
			// The loader is asked first. Any read error falls through to the mod files.
			try (InputStream in = loader.getResourceAsStream(path)) {
				if (in != null) {
					return in.readAllBytes();
				}
			} catch (IOException | RuntimeException e) {
				// Fall back to the mod files.
			}
		}
		for (IModFileInfo mod : ModList.get().getModFiles()) {
			// findResource takes path segments, hence the split. The first mod holding the file
			// wins, and a read error there gives null without trying the other mods.
			Path p = Guard.get("finding " + path, () -> mod.getFile().findResource(path.split("/")), null);
			if (p != null && Files.isRegularFile(p)) {
				try {
					return Files.readAllBytes(p);
				} catch (IOException e) {
					return null;
				}
			}
		}
		return null;
	}

	/** Reads the constant pool, then the calls in each method's code. */
	private static Info parse(byte[] b) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
		// The two shorts after the magic number are the version, which is ignored.
		if (in.readInt() != 0xCAFEBABE) {
			throw new IOException("not a class file");
		}
		in.readUnsignedShort();
		in.readUnsignedShort();
		int count = in.readUnsignedShort();

		String[] utf = new String[count];
		int[] tag = new int[count];
		int[] first = new int[count];
		int[] second = new int[count];
		// Constant-pool indexes run from 1. Class and string-like entries keep their name index in
		// first, and two-index entries fill first and second. Eight-byte constants take two slots,
		// hence the extra i++.
		for (int i = 1; i < count; i++) {
			tag[i] = in.readUnsignedByte();
			switch (tag[i]) {
				case 1 -> utf[i] = in.readUTF();
				case 7, 8, 16, 19, 20 -> first[i] = in.readUnsignedShort();
				case 9, 10, 11, 12, 17, 18 -> {
					first[i] = in.readUnsignedShort();
					second[i] = in.readUnsignedShort();
				}
				case 15 -> {
					in.readUnsignedByte();
					first[i] = in.readUnsignedShort();
				}
				case 3, 4 -> in.readInt();
				case 5, 6 -> {
					in.readLong();
					i++;
				}
				default -> throw new IOException("unknown constant pool tag " + tag[i]);
			}
		}

		in.readUnsignedShort();
		int self = in.readUnsignedShort();
		int parent = in.readUnsignedShort();

		String[] call = new String[count];
		String[] cls = new String[count];
		String[] field = new String[count];
		Set<String> classes = new java.util.HashSet<>();
		Set<String> calls = new java.util.HashSet<>();
		// A second pass, because entries can point at indexes that come later in the pool.
		for (int i = 1; i < count; i++) {
			if (tag[i] == 7) {
				cls[i] = utf[first[i]];
				classes.add(cls[i]);
			} else if (tag[i] == 10 || tag[i] == 11) {
				// The reference's class entry gives the owner and its name-and-type entry gives
				// name plus descriptor, producing strings such as owner.ability(...)type.
				String owner = utf[first[first[i]]];
				int nat = second[i];
				call[i] = owner + "." + utf[first[nat]] + utf[second[nat]];
				calls.add(call[i]);
			} else if (tag[i] == 9) {
				String owner = utf[first[first[i]]];
				// Field reads are kept only for the three damage-source enums, as owner.NAME
				// without a descriptor.
				if (NATURE.equals(owner) || TYPE.equals(owner) || ELEMENT.equals(owner)) {
					field[i] = owner + "." + utf[first[second[i]]];
				}
			}
		}

		Map<String, Set<String>> methods = new HashMap<>();
		// The member table is parsed separately, so a failure here still keeps the pool's calls.
		try {
			int interfaces = in.readUnsignedShort();
			for (int i = 0; i < interfaces; i++) {
				in.readUnsignedShort();
			}
			int fields = in.readUnsignedShort();
			for (int i = 0; i < fields; i++) {
				in.readUnsignedShort();
				in.readUnsignedShort();
				in.readUnsignedShort();
				skipAttributes(in);
			}
			int methodCount = in.readUnsignedShort();
			for (int i = 0; i < methodCount; i++) {
				in.readUnsignedShort();
				String key = utf[in.readUnsignedShort()] + utf[in.readUnsignedShort()];
				Set<String> inMethod = new java.util.HashSet<>();
				int attributes = in.readUnsignedShort();
				for (int j = 0; j < attributes; j++) {
					String attribute = utf[in.readUnsignedShort()];
					// Every attribute is read whole, but only Code is scanned for calls.
					byte[] data = in.readNBytes(in.readInt());
					if ("Code".equals(attribute)) {
						codeCalls(data, call, cls, field, inMethod);
					}
				}
				methods.put(key, inMethod);
			}
			// A two-entity source given the same entity twice counts as the user form; the
			// two-entity form stays only where some call passes it two different entities.
			for (String[] form : new String[][]{
					{MMNM_OTHER, MMNM_USER},
					{TECHNIQUE_OTHER, TECHNIQUE_USER}}) {
				boolean twice = false;
				boolean plain = false;
				for (Set<String> m : methods.values()) {
					twice |= m.contains(TWICE + form[0]);
					plain |= m.contains(form[0]);
				}
				if (twice) {
					calls.add(form[1]);
					if (!plain) {
						calls.remove(form[0]);
					}
				}
			}
		} catch (IOException | RuntimeException e) {
			// Members unreadable: only the constant pool's calls are kept.
			methods = Map.of();
		}
		// A superclass index of 0 means no parent, which becomes null.
		return new Info(utf[first[self]], parent == 0 ? null : utf[first[parent]], classes, calls, methods);
	}

	private static void skipAttributes(DataInputStream in) throws IOException {
		int n = in.readUnsignedShort();
		for (int i = 0; i < n; i++) {
			in.readUnsignedShort();
			in.skipNBytes(in.readInt());
		}
	}

	/** Instruction lengths by opcode; 0 where the length varies. */
	private static final byte[] LENGTH = new byte[256];

	static {
		java.util.Arrays.fill(LENGTH, (byte) 1);
		LENGTH[16] = 2;
		LENGTH[17] = 3;
		LENGTH[18] = 2;
		LENGTH[19] = 3;
		LENGTH[20] = 3;
		for (int op = 21; op <= 25; op++) {
			LENGTH[op] = 2;
		}
		for (int op = 54; op <= 58; op++) {
			LENGTH[op] = 2;
		}
		LENGTH[132] = 3;
		for (int op = 153; op <= 168; op++) {
			LENGTH[op] = 3;
		}
		LENGTH[169] = 2;
		LENGTH[170] = 0; // tableswitch
		LENGTH[171] = 0; // lookupswitch
		for (int op = 178; op <= 184; op++) {
			LENGTH[op] = 3;
		}
		LENGTH[185] = 5;
		LENGTH[186] = 5;
		LENGTH[187] = 3;
		LENGTH[188] = 2;
		LENGTH[189] = 3;
		LENGTH[192] = 3;
		LENGTH[193] = 3;
		LENGTH[196] = 0; // wide
		LENGTH[197] = 4;
		LENGTH[198] = 3;
		LENGTH[199] = 3;
		LENGTH[200] = 5;
		LENGTH[201] = 5;
	}

	/**
	 * How many earlier instructions the ring buffers hold. sameEntityTwice never looks further
	 * back.
	 */
	private static final int TRACE = 8;

	/**
	 * Whether the call's first two arguments load the same local, followed by one short
	 * expression: a load or a no-argument static call, then only field reads, casts or
	 * no-argument instance calls.
	 */
	private static boolean sameEntityTwice(int[] ops, int[] args, int seen, String[] call) {
		// The ring holds only instructions before the call, so the last len of them form the third
		// argument. Take load 1, load 1, load 0, a field read, then the call: for len 2 the two
		// loads match, load 0 raises depth to 1, the field read keeps it, and the result is true.
		for (int len = 1; len <= 4 && len + 2 <= Math.min(seen, TRACE); len++) {
			int first = seen - len - 2;
			if (ops[first % TRACE] != 25 || ops[(first + 1) % TRACE] != 25
					|| args[first % TRACE] != args[(first + 1) % TRACE]) {
				continue;
			}
			int depth = 0;
			boolean ok = true;
			for (int i = seen - len; i < seen && ok; i++) {
				int op = ops[i % TRACE];
				String c = op >= 182 && op <= 185 && args[i % TRACE] < call.length
						? call[args[i % TRACE]] : null;
				// noArgs needs an empty parameter list and a non-void return, so the call leaves
				// one value in place or pushes one.
				boolean noArgs = c != null && c.contains("()") && !c.endsWith(")V");
				if (op == 25 || op == 178 || (op == 184 && noArgs)) {
					depth++;
				} else if (op == 180 || op == 192 || ((op == 182 || op == 185) && noArgs)) {
					ok = depth >= 1;
				} else {
					ok = false;
				}
			}
			if (ok && depth == 1) {
				return true;
			}
		}
		return false;
	}

	private static void codeCalls(byte[] attribute, String[] call, String[] cls, String[] field, Set<String> into) {
		// Inside the Code attribute the code length sits at offset 4 and the bytecode starts at 8.
		int length = int32(attribute, 4);
		int start = 8;
		// The last few instructions and their operands, for sameEntityTwice.
		int[] ops = new int[TRACE];
		int[] args = new int[TRACE];
		int seen = 0;
		for (int pc = 0; pc < length; ) {
			int op = attribute[start + pc] & 0xFF;
			if (op >= 182 && op <= 185) {
				int index = u16(attribute, start + pc + 1);
				if (index > 0 && index < call.length && call[index] != null) {
					String c = call[index];
					// Every call other than a two-entity source is recorded as it is. A two-entity
					// source whose first two arguments are the same entity is recorded as the
					// twice marker plus the user form instead.
					if (!c.equals(MMNM_OTHER) && !c.equals(TECHNIQUE_OTHER)
							|| !sameEntityTwice(ops, args, seen, call)) {
						into.add(c);
					} else {
						into.add(TWICE + c);
						into.add(c.equals(MMNM_OTHER) ? MMNM_USER : TECHNIQUE_USER);
					}
					if (op == 182 || op == 185) {
						// Instance calls also record their owner class, which instanceOwners reads
						// back.
						into.add(INST + c.substring(0, c.indexOf('.')));
					}
				}
			} else if (op == 192) {
				int index = u16(attribute, start + pc + 1);
				if (index > 0 && index < cls.length && cls[index] != null) {
					into.add(CAST + cls[index]);
				}
			} else if (op == 178) {
				int index = u16(attribute, start + pc + 1);
				if (index > 0 && index < field.length && field[index] != null) {
					into.add(CONST + field[index]);
				}
			}
			int size = LENGTH[op];
			if (size == 0) {
				if (op == 196) { // wide
					// wide carries a two-byte index, plus a two-byte constant in the increment
					// form.
					size = (attribute[start + pc + 1] & 0xFF) == 132 ? 6 : 4;
				} else {
					// Switch operands start at the next multiple of four after the opcode. At pc
					// 5, p is 8, and a tableswitch from 0 to 2 is 8+12+3*4-5 = 27 bytes long.
					int p = (pc + 4) & ~3;
					if (op == 170) { // tableswitch
						int low = int32(attribute, start + p + 4);
						int high = int32(attribute, start + p + 8);
						size = p + 12 + (high - low + 1) * 4 - pc;
					} else { // lookupswitch
						int pairs = int32(attribute, start + p + 4);
						size = p + 8 + pairs * 8 - pc;
					}
				}
			}
			// A corrupt switch would stall or rewind the loop. The exception reaches parse's
			// catch, which drops the method table.
			if (size <= 0) {
				throw new IllegalStateException("bad switch at " + pc);
			}
			// Normalised to the short form, so aload_0 and aload 0 trace as one load.
			boolean shortLoad = op >= 42 && op <= 45;
			ops[seen % TRACE] = shortLoad ? 25 : op;
			// A load keeps its local index, a longer instruction keeps its first two operand
			// bytes, and anything else keeps 0.
			args[seen % TRACE] = shortLoad ? op - 42
					: op == 25 ? attribute[start + pc + 1] & 0xFF
					: size >= 3 ? u16(attribute, start + pc + 1) : 0;
			seen++;
			pc += size;
		}
	}

	private static int int32(byte[] b, int at) {
		return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
	}

	private static int u16(byte[] b, int at) {
		return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
	}

	private static Class<?> load(String name, ClassLoader loader) {
		// Array descriptors are not loadable entity classes.
		if (name.startsWith("[")) {
			return null;
		}
		try {
			// Initialisation is off, so loading runs no static code. Any failure gives null.
			return Class.forName(name.replace('/', '.'), false, loader);
		} catch (Throwable t) {
			return null;
		}
	}

	private static String internal(String dotted) {
		return dotted.replace('.', '/');
	}

	/** The first three segments of the package path. */
	private static String root(String name) {
		int n = 0;
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) == '/' && ++n == 3) {
				return name.substring(0, i);
			}
		}
		return name;
	}

	private static boolean isMmnmApi(String name) {
		// Classes under these prefixes are treated as outside the move and never read as its own
		// code or helpers.
		return name.startsWith("xyz/pixelatedw/mineminenomi/api/") || name.startsWith("java/")
				|| name.startsWith("net/minecraft/") || name.startsWith("net/minecraftforge/");
	}

	/**
	 * The calls reachable from the entry methods through the class's own methods and the
	 * lambdas declared in them.
	 */
	private static Set<String> reachable(Info helper, Set<String> entry) {
		// Without a method table every call in the class counts, since reachability cannot be
		// traced.
		if (helper == MISSING) return Set.of();
		if (helper.methods().isEmpty()) return helper.calls(); // no method table: every call counts
		Set<String> out = new java.util.HashSet<>();
		Set<String> done = new java.util.HashSet<>();
		Deque<String> todo = new ArrayDeque<>(entry);
		while (!todo.isEmpty()) {
			String m = todo.poll();
			if (!done.add(m)) continue;
			Set<String> calls = helper.methods().get(m);
			if (calls == null) continue; // not declared in this class
			out.addAll(calls);
			for (String made : createdIn(calls)) {
				// A synthetic constructor entry, so helpers can count an entity that creates
				// itself through EntityType.create as built.
				out.add(made + ".<init>(made through EntityType.create)V");
			}
			for (String c : calls) {
				// calls to this class's own methods
				if (c.startsWith(helper.name() + ".")) {
					todo.add(c.substring(helper.name().length() + 1));
				}
			}
			int paren = m.indexOf('(');
			// From canTriggerHit(...)Z, every method starting lambda$canTriggerHit$ is queued.
			String lambda = "lambda$" + (paren < 0 ? m : m.substring(0, paren)) + "$";
			for (String k : helper.methods().keySet()) {
				if (k.startsWith(lambda)) {
					todo.add(k);
				}
			}
		}
		return out;
	}

	/** Owners of calls that take an ability type or a supplier. */
	private static Set<String> handedCore(Set<String> calls) {
		Set<String> out = new java.util.HashSet<>();
		for (String c : calls) {
			int dot = c.indexOf('.');
			int open = c.indexOf('(');
			int close = c.indexOf(')');
			if (c.startsWith(CAST) || c.startsWith(CONST) || c.startsWith(INST) || dot <= 0
					|| open < dot || close < open) {
				continue;
			}
			// Only the text up to the first closing parenthesis is read. A call taking an ability
			// type, anything named ...Ability, or a Supplier marks its owner.
			String params = c.substring(open + 1, close);
			if (params.contains("/api/abilities/") || params.contains("Ability;")
					|| params.contains("Ljava/util/function/Supplier;")) {
				out.add(c.substring(0, dot));
			}
		}
		return out;
	}

	/** Whether the class or one of its superclasses was handed an ability. */
	private static boolean handedTo(Set<String> handed, Class<?> thing) {
		// Walks the whole superclass chain, so handing an ability to a base class counts for its
		// subclasses.
		for (Class<?> p = thing; p != null; p = p.getSuperclass()) {
			if (handed.contains(internal(p.getName()))) {
				return true;
			}
		}
		return false;
	}

	/** The owners of instance calls. */
	private static Set<String> instanceOwners(Set<String> calls) {
		Set<String> out = new java.util.HashSet<>();
		for (String c : calls) {
			if (c.startsWith(INST)) {
				out.add(c.substring(INST.length()));
			}
		}
		return out;
	}

	/** The casts in a method that calls EntityType.create(Level), taken as the entities it creates. */
	private static Set<String> createdIn(Set<String> methodCalls) {
		boolean creates = false;
		for (String c : methodCalls) {
			if (c.startsWith("net/minecraft/world/entity/EntityType.")
					&& c.endsWith(ENTITY_CREATE)) {
				creates = true;
				break;
			}
		}
		if (!creates) {
			return Set.of();
		}
		Set<String> out = new java.util.HashSet<>();
		// Every cast in such a method is taken, whichever value it applies to.
		for (String c : methodCalls) {
			if (c.startsWith(CAST)) {
				out.add(c.substring(CAST.length()));
			}
		}
		return out;
	}

	/** The classes whose constructors are called. */
	private static Set<String> constructed(Set<String> calls) {
		Set<String> out = new java.util.HashSet<>();
		for (String c : calls) {
			int dot = c.indexOf(".<init>(");
			if (dot > 0) {
				out.add(c.substring(0, dot));
			}
		}
		return out;
	}

	private static void collectHelperCalls(Info info, String root, Map<String, Set<String>> into) {
		for (String call : info.calls()) {
			int dot = call.indexOf('.');
			if (dot <= 0) continue;
			String owner = call.substring(0, dot);
			if (owner.equals(info.name()) || owner.startsWith(info.name() + "$")) continue;
			// Calls on the class itself or its nested classes are skipped, as are owners outside
			// the root or under the API prefixes. What remains is grouped by owner, then by name
			// plus descriptor.
			if (!root.equals(root(owner))) continue;
			if (isMmnmApi(owner)) continue;
			into.computeIfAbsent(owner, k -> new java.util.HashSet<>()).add(call.substring(dot + 1));
		}
	}

	private static List<Set<String>> helpers(Map<String, Set<String>> helperCalls, ClassLoader loader, int[] budget, Class<?> moveClass, Set<String> built) {
		List<Set<String>> out = new ArrayList<>();
		for (var h : helperCalls.entrySet()) {
			// The budget is checked before each helper. Helpers skipped because they are
			// abilities, damage sources or unloadable cost nothing.
			if (budget[0] <= 0) {
				Guard.LOG.debug("hit scan of {} stopped after {} classes", moveClass.getName(), MAX_CLASSES);
				break;
			}
			Class<?> c = load(h.getKey(), loader);
			if (c == null || IAbility.class.isAssignableFrom(c) || DamageSource.class.isAssignableFrom(c)) {
				continue;
			}
			if (Entity.class.isAssignableFrom(c)) {
				// An entity helper only counts as built when its reached code constructs it.
				Info entity = info(h.getKey(), loader);
				budget[0]--;
				// An entity helper adds no calls to the move. It can only join built.
				Set<String> reached = reachable(entity, h.getValue());
				if (reached.stream().anyMatch(x -> x.startsWith(h.getKey() + ".<init>("))) {
					built.add(h.getKey());
				}
				continue;
			}
			Info info = info(h.getKey(), loader);
			budget[0]--;
			out.add(reachable(info, h.getValue()));
		}
		return out;
	}
}
