package me.obbelia.resperm;

import static org.junit.Assert.*;

import com.bekvon.bukkit.residence.protection.FlagPermissions;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.*;
import org.bukkit.Console;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class respermTest {
	/**
	 * Static because resperm.logger is reached statically: the handler is added once, when the
	 * class loads, and gathers every test's messages, which is why start() clears the list.
	 */
	static final List<String> log = new ArrayList<>();
	static {
		resperm.logger.addHandler(new StreamHandler() {
			public void publish(LogRecord r) {
				// Only the raw message is kept, so assertions must match the full text the plugin
				// logs, prefix included.
				log.add(r.getMessage());
			}
		});
	}
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	Console c;
	resperm plugin;

	@Before
	public void start() throws Exception {
		log.clear();
		c = new Console(dir.getRoot());
		plugin = (resperm) c.plugin;
		run("resperm resreload", "res create market1 0 0 0 10 10 10", "res create market1.subzoneone 2 0 2 4 5 4", "join alice 20 0 20");
	}

	void run(String... lines) {
		for (String l : lines) c.run(l);
	}

	boolean has(String player, String node) {
		// Goes through the stub Player: the last attachment that sets the node decides, otherwise
		// operator status does.
		return c.server.getPlayerExact(player).hasPermission(node);
	}

	File file(String name) {
		return new File(dir.getRoot(), "plugins/resperm/" + name);
	}

	void write(String name, String text) throws Exception {
		Files.writeString(file(name).toPath(), text);
	}

	boolean debugOn() {
		return plugin.getConfig().getBoolean("debug");
	}

	@Test
	public void enable() throws Exception {
		assertEquals("debug: false\n", Files.readString(file("config.yml").toPath()));
		assertEquals(Set.of("resicenceName1", "market1-subzoneone"), plugin.getResConfig().getKeys(false));
		assertTrue(Files.readString(file("flags.yml").toPath()).contains("- -someplugin.safe"));
		// Enabling registered exactly build and pvp, into a set that Residence.reset() had
		// emptied.
		assertEquals(Set.of("build", "pvp"), FlagPermissions.flags);
		assertTrue(log.contains("[resperm] is enabled."));
	}

	@Test
	public void help() {
		List<String> got = new ArrayList<>();
		CommandSender s = new CommandSender() {
			public void sendMessage(String m) {
				got.add(m);
			}
		};
		assertTrue(plugin.onCommand(s, null, "", new String[0]) && plugin.onCommand(s, null, "", new String[] {"help"}));
		assertEquals(12, got.size());
		assertEquals("/resperm help - show this help", got.get(11));
	}

	// an existing flags.yml is kept
	@Test
	public void reload() throws Exception {
		write("config.yml", "debug: true");
		write("res.yml", "r: [a.node]");
		write("flags.yml", "use: {perms: [b.node]}");
		run("resperm reload");
		assertTrue(debugOn());
		assertEquals(List.of("a.node"), plugin.getResConfig().getStringList("r"));
		assertEquals(Set.of("use"), plugin.getFlagsConfig().getKeys(false));
	}

	// an empty res.yml gets the examples
	@Test
	public void resreload() throws Exception {
		write("res.yml", "r: [a.node]");
		run("resperm resreload");
		assertEquals(List.of("a.node"), plugin.getResConfig().getStringList("r"));
		write("res.yml", "");
		run("resperm resreload");
		// An empty file loads as no keys, so the two example entries seen in enable() come back.
		assertEquals(2, plugin.getResConfig().getKeys(false).size());
	}

	@Test
	public void configreload() throws Exception {
		write("config.yml", "debug: true");
		write("res.yml", "r: [a.node]");
		run("resperm configreload");
		assertTrue(debugOn());
		// configreload rereads only config.yml; the new r entry in res.yml is not loaded, and a
		// missing path gives an empty list.
		assertTrue(plugin.getResConfig().getStringList("r").isEmpty());
	}

	@Test
	public void debug() {
		// The console CommandSender stub grants every node, so the toggle runs.
		run("resperm debug");
		assertTrue(debugOn());
		assertTrue(log.contains("[resperm] DEBUG: Enabling console Debug"));
	}

	@Test
	public void debugByPlayer() {
		run("as alice resperm debug");
		assertFalse(debugOn());
		c.server.getPlayerExact("alice").addAttachment(plugin).setPermission("resperm.toggledebug", true);
		run("as alice resperm debug");
		assertTrue(debugOn());
		// bob has no attachment for resperm.toggledebug, so the stub falls back to his op status,
		// he may toggle, and debug goes back off.
		run("join bob 0 0 0", "op bob", "as bob resperm debug");
		assertFalse(debugOn());
	}

	@Test
	public void unknownSubcommand() {
		assertFalse(plugin.onCommand(new CommandSender(), null, "", new String[] {"x"}));
	}

	// "a.b" as "a-b"; "-" denies
	@Test
	public void enter() {
		// bob is op, so with nothing attached he would hold every node; the false for
		// someplugin.trade shows the plugin attached a denial.
		run("res set market1.subzoneone build true", "join bob 20 0 20", "op bob", "move alice 3 1 3", "move bob 3 1 3");
		assertTrue(has("alice", "someplugin.fly"));
		assertTrue(has("alice", "someplugin.build"));
		assertFalse(has("bob", "someplugin.trade"));
	}

	// unset adds nothing; then world < residence < own flag
	@Test
	public void flagOrder() {
		run("op alice");
		assertTrue(has("alice", "someplugin.safe"));
		// alice already stands at 20,0,20, so Residence.move fires no enter or leave; only the
		// teleport event makes the plugin recompute.
		run("res wset pvp true", "tp alice 20 0 20");
		assertFalse(has("alice", "someplugin.safe"));
		run("res set market1 pvp false", "move alice 1 1 1");
		assertTrue(has("alice", "someplugin.safe"));
		// She is in the same residence again, so the teleport alone applies her own pvp flag over
		// market1's.
		run("res pset market1 alice pvp true", "tp alice 1 1 1");
		assertFalse(has("alice", "someplugin.safe"));
	}

	@Test
	public void leave() {
		// At 1,1,1, x is below 2, so she leaves the subzone and enters market1; fly goes, while
		// build outside any residence follows the world flag.
		run("res wset build true", "move alice 3 1 3", "move alice 1 1 1");
		assertFalse(has("alice", "someplugin.fly"));
		run("move alice 3 1 3", "move alice 20 0 20");
		assertFalse(has("alice", "someplugin.fly"));
		assertTrue(has("alice", "someplugin.build"));
	}

	// a flag that flags.yml doesn't name schedules nothing
	@Test
	public void flagChange() {
		FlagPermissions.addFlag("other");
		// set fires ResidenceFlagChangeEvent before the value is stored, but pset fires nothing,
		// so alice keeps build until a flag named in flags.yml changes.
		run("move alice 1 1 1", "res set market1 build true");
		assertTrue(has("alice", "someplugin.build"));
		run("res pset market1 alice build false", "res set market1 other true");
		assertTrue(has("alice", "someplugin.build"));
	}

	@Test
	public void login() {
		// join fires the login event before bob is added to the online players.
		run("join bob 3 1 3");
		assertTrue(has("bob", "someplugin.fly"));
	}

	@Test
	public void teleport() {
		// pset fires no event, so only the teleport recomputes her nodes.
		run("move alice 1 1 1", "res pset market1 alice build true", "tp alice 1 1 1");
		assertTrue(has("alice", "someplugin.build"));
	}

	@Test
	public void quit() {
		// Kept before quit, since quit removes alice from the online players and getPlayerExact
		// would then give null.
		Player alice = c.server.getPlayerExact("alice");
		run("move alice 3 1 3", "quit alice");
		assertFalse(alice.hasPermission("someplugin.fly"));
	}

	@Test
	public void disable() {
		run("move alice 3 1 3");
		plugin.onDisable();
		assertFalse(has("alice", "someplugin.fly"));
		assertTrue(log.contains("[resperm] is disabled."));
	}
}
