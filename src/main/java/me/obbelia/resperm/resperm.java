/*
 * Bukkit plugin that grants extra permissions to players according to the Residence residence they
 * stand in, or the world's flags when outside one. Residence enter/leave events, login and
 * teleport all lead to removePerms followed by appendResPerms or appendWorldPerms, and each
 * player's single PermissionAttachment is tracked in userpa. Permission lists come from res.yml
 * (per residence) and flags.yml (per flag, under "<flag>.perms"), loaded lazily through
 * getResConfig/getFlagsConfig. Login and teleport defer the check through delayPlayerCheck on the
 * scheduler. A "debug" boolean in config.yml gates all log output.
 */
package me.obbelia.resperm;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.event.ResidenceEnterEvent;
import com.bekvon.bukkit.residence.event.ResidenceFlagChangeEvent;
import com.bekvon.bukkit.residence.event.ResidenceLeaveEvent;
import com.bekvon.bukkit.residence.protection.FlagPermissions;
import com.bekvon.bukkit.residence.protection.ResidencePermissions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class resperm extends JavaPlugin implements Listener{
	public static final Logger logger = Logger.getLogger("Minecraft");
	/**
	 * Assigned in onEnable; log and onDisable dereference it, so neither may run before onEnable.
	 */
	PluginDescriptionFile pdffile;
	/**
	 * Keyed by getPlayerListName(), the same key used for lookup and quit.
	 */
	HashMap<String,PermissionAttachment> userpa;
	
	
	@EventHandler
	public void flagChange(ResidenceFlagChangeEvent event) {
		log("Flag Change: "+event.getResidence().getName()+" "+event.getFlag()+" "+event.getNewState());
		// Only flags that are top-level keys in flags.yml schedule a task; changes to any other
		// flag are ignored.
		Set<String> flagi=getFlagsConfig().getKeys(false); 
		if(flagi.contains(event.getFlag()) && event.getResidence()!=null){
			log("Start delay");
			getServer().getScheduler().scheduleSyncDelayedTask(this, new delayCheck(this,event.getResidence()));
		}
	}
	
	/**
	 * Clears the player's current attachment first, so permissions from a previous location never
	 * stay active after the player moves.
	 */
	public void playermove(Player player){
		log("Executing playermove checks");
		String resname=Residence.getResidenceManager().getNameByLoc(player.getLocation());
		removePerms(player);
		if(resname!=null) {
			appendResPerms(player,resname);	
		}else{
			appendWorldPerms(player,player.getWorld().getName());
		}
	}

	@EventHandler
	public void leaveEvent(ResidenceLeaveEvent event){
		log("Residence leave event "+event.getPlayer().getPlayerListName()+" from "+event.getResidence().getName());
		playermove(event.getPlayer());
	}
	@EventHandler
	public void enterEvent(ResidenceEnterEvent event){
		log("Residence enter event "+event.getPlayer().getPlayerListName()+" from "+event.getResidence().getName());
		// Uses the residence from the event rather than looking it up by location, then replaces
		// any previous attachment.
		removePerms(event.getPlayer());
		appendResPerms(event.getPlayer(),event.getResidence().getName());
	}
	
	/**
	 * Detaches the attachment from the player and also calls remove() on it, after dropping the
	 * map entry; a player without an entry is left untouched.
	 */
	public void removePerms(Player p){
		log("Checking for perms to remove");
		PermissionAttachment pa=userpa.get(p.getPlayerListName());
		if(pa!=null){
			log("Removing permissions from "+p.getPlayerListName());
			userpa.remove(p.getPlayerListName());
			p.removeAttachment(pa);
			pa.remove();
		}
	}

	/**
	 * Applies flags.yml permissions for each listed flag that the world flags grant the player,
	 * with false as the default when unset.
	 */
	public void appendWorldPerms(Player p,String worldname){
		String pname=p.getPlayerListName();
		PermissionAttachment pa = null;
		Iterator<String> flagi=getFlagsConfig().getKeys(false).iterator();
		FlagPermissions worldperms=Residence.getWorldFlags().getPerms(p);
		if(flagi.hasNext()){
			while(flagi.hasNext()){
				String flaga=flagi.next();
				if(worldperms.has(flaga, false)) {
					// The attachment is created lazily, so a world where no configured flag is
					// true gives the player no attachment and no map entry.
					if(pa==null){
						pa=p.addAttachment(this);
						userpa.put(p.getPlayerListName(),pa);
						log("Creating Permission attachment for user "+pname);
					}
					log("Found flag "+flaga+", adding in world "+worldname);
					Iterator<String> it=getFlagsConfig().getStringList(flaga+".perms").iterator(); 
					while(it.hasNext()){
						String perm=it.next();
						// A leading "-" grants the permission as false; for example
						// "-someplugin.trade" sets someplugin.trade to false.
						if(perm.startsWith("-")){
							log("Adding negative (NOT WORKING) "+perm+" to "+pname);
							pa.setPermission(perm.substring(1),false);
						}else{
							log("Adding "+perm+" to "+pname);
							pa.setPermission(perm,true);
						}	
					}
				}
			}
		}
	}

	/**
	 * Combines two sources into the player's attachment: the residence's own list from res.yml,
	 * then the permissions of every flags.yml flag the residence grants the player.
	 */
	public void appendResPerms(Player p,String resname){
		log("Checking if residence "+resname.replace('.', '-')+" has externam permissions");
		// res.yml keys use "-" where residence names use "."; for example subzone
		// "market1.subzoneone" is read from the key "market1-subzoneone".
		List<String> perms=getResConfig().getStringList(resname.replace('.', '-'));
		if(!perms.isEmpty()){
			log("Adding permissions for "+p.getPlayerListName()+" from "+resname);
			// Creates a fresh attachment and stores it in userpa; the flag section below reuses it
			// through the map instead of creating a second one.
			PermissionAttachment pa=p.addAttachment(this);
			userpa.put(p.getPlayerListName(),pa);
			Iterator<String> it=perms.iterator();
			while (it.hasNext()) {
				String perm=it.next();
				log("Adding "+perm+" for "+p.getPlayerListName()+" from "+resname);
				if(perm.startsWith("-")){
					pa.setPermission(perm.substring(1),false);
				}else pa.setPermission(perm,true);		
			}
		}
		// Res Perms done
		
		String pname=p.getPlayerListName();
		PermissionAttachment pa = null;
		Iterator<String> flagi=getFlagsConfig().getKeys(false).iterator();
		FlagPermissions worldperms=Residence.getWorldFlags().getPerms(p);
		ResidencePermissions resperms=Residence.getResidenceManager().getByName(resname).getPermissions();
		
		if(flagi.hasNext()){
			// An attachment is ensured whenever flags.yml has any key, even if no flag ends up
			// matching.
			pa=userpa.get(pname);
			if(pa==null){
				pa=p.addAttachment(this);
				userpa.put(p.getPlayerListName(),pa);
				
			}
			while(flagi.hasNext()){
				String flaga=flagi.next();
				// The residence's own setting for the player decides; the world flag value
				// (default false) is only the fallback when the residence does not set the flag.
				if(resperms.playerHas(pname,flaga,worldperms.has(flaga, false))) {
					log("Found flag "+flaga+", adding in "+resname);
					Iterator<String> it=getFlagsConfig().getStringList(flaga+".perms").iterator(); 
					while(it.hasNext()){
						String perm=it.next();
						if(perm.startsWith("-")){
							log("Adding negative "+perm+" to "+pname);
							pa.setPermission(perm.substring(1),false);
							p.hasPermission("aa");
						}else{
							log("Adding "+perm+" to "+pname);
							pa.setPermission(perm,true);
						}	
					}
				}
			}
		}
	}

	public void reloadCustomConfig() {
		reloadResConfig();
		reloadFlagsConfig();
	
	}
	
	/**
	 * Creates the File once; each call re-reads res.yml from disk. If the file has no top-level
	 * keys, two example entries are written and saved.
	 */
	public void reloadResConfig(){
		if(resConfigFile == null)
			resConfigFile = new File(getDataFolder(), "res.yml");
		resConfig = YamlConfiguration.loadConfiguration(resConfigFile);
	    if(resConfig.getKeys(false).isEmpty()){
			resConfig.set("resicenceName1",new String[]{"added.permission1","permission1.something","-removing.some.perm"});
			resConfig.set("market1-subzoneone",new String[]{"someplugin.fly","-someplugin.trade","someplugin.warp"});
			saveResConfig();
		}
	}
	public void reloadFlagsConfig(){
		if(flagsConfigFile == null)
			flagsConfigFile = new File(getDataFolder(), "flags.yml");
		// When flags.yml is missing or empty, it is filled from the flags.yml bundled in the
		// plugin jar and saved; without a bundled resource it stays empty, and no flags take
		// effect.
		flagsConfig = YamlConfiguration.loadConfiguration(flagsConfigFile);	    
		if(flagsConfig.getKeys(false).isEmpty()){
			InputStream defConfigStream = getResource("flags.yml");
			if (defConfigStream != null) {
			    YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			    flagsConfig.setDefaults(defConfig);
			    flagsConfig.options().copyDefaults(true);
			    saveFlagsConfig();
			}
		}
		
	}


	public void saveCustomConfig() {
		saveResConfig();
	}
	/**
	 * Does nothing until the config has been loaded; an IOException is logged as a warning and not
	 * rethrown.
	 */
	public void saveResConfig() {
		if (resConfig == null || resConfigFile == null)
			return;		    
		try {
		getResConfig().save(resConfigFile);
		} catch (IOException ex) {
			Logger.getLogger(JavaPlugin.class.getName()).log(Level.WARNING, "Could not save config to " + resConfigFile, ex);
		}
	}
	public void saveFlagsConfig() {
		if (flagsConfig == null || flagsConfigFile == null)
			return;		    
		try {
		getFlagsConfig().save(flagsConfigFile);
		} catch (IOException ex) {
			Logger.getLogger(JavaPlugin.class.getName()).log(Level.WARNING, "Could not save config to " + flagsConfigFile, ex);
		}
	}
	private File resConfigFile = null;
	private FileConfiguration resConfig;
	private File msgConfigFile = null;
	private FileConfiguration msgConfig;
	private File flagsConfigFile;
	private FileConfiguration flagsConfig;
	/**
	 * Lazy accessors: the first use loads the file, later calls return the cached configuration
	 * until the next reload.
	 */
	public FileConfiguration getResConfig() {
		if(resConfig==null) reloadResConfig();
		return resConfig;
	}
	public FileConfiguration getFlagsConfig() {
		if(flagsConfig==null) reloadFlagsConfig();
		return flagsConfig;
	}
	

	
	private void commandHelp(CommandSender p){
			String[] messages={
				"Residence Permissions commands:"
				,"/resperm resreload - reloads residence perms config"
				,"/resperm configreload - reloads main config"
				,"/resperm reload - reload both configs"
				,"/resperm debug - toggle console debug"
				,"/resperm help - show this help"
				};
			p.sendMessage(messages);
	}
	/**
	 * Console senders pass without a check; players need op or resperm.toggledebug, otherwise the
	 * command does nothing.
	 */
	private void commandToggleDebug(CommandSender cs){
		if (cs instanceof Player){
			if (!(cs.isOp() || cs.hasPermission("resperm.toggledebug"))) return;
		}
		// Reloading first makes the flip use the current value on disk; this override also reloads
		// res.yml and flags.yml.
		this.reloadConfig();
		// Printed only if debug was on before the flip, and the message after it only if debug is
		// now on, so exactly one of the two appears.
		this.log("Disabling console Debug");
		this.getConfig().set("debug",!this.getConfig().getBoolean("debug"));
		this.saveConfig();
		this.log("Enabling console Debug");
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0){
			commandHelp(sender);
		}
		else if (args[0].equals("help")){
			commandHelp(sender);
		}
		else if (args[0].equals("reload")) {
			// Calls the overridden reloadConfig, which reloads config.yml, res.yml and flags.yml,
			// whereas "configreload" below reloads only config.yml.
			this.reloadConfig();
		}
		else if (args[0].equals("resreload")) {
			this.reloadResConfig();
		}
		else if (args[0].equals("configreload")) {
			super.reloadConfig();
		}
		else if (args[0].equals("debug")) {
			commandToggleDebug(sender);
		}
		else {return false;}
		return true;
	}

	
	@EventHandler
	public void playerquit(PlayerQuitEvent event){
		Player p = event.getPlayer();
		// Drops the entry and detaches the attachment so that userpa keeps no entry for players
		// who left.
		PermissionAttachment pa=userpa.get(p.getPlayerListName());
		if(pa!=null){
			userpa.remove(p.getPlayerListName());
			p.removeAttachment(pa);
		}
	}
	
	@EventHandler
	public void playerlogin(PlayerLoginEvent event){
		log("Player login  "+event.getPlayer().getPlayerListName()+" entered game, checking his location");
		// Delayed by one tick so that the check reads the player's location after the login has
		// finished.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new delayPlayerCheck(this,event.getPlayer()), 1L);
		
	}

	/**
	 * MONITOR priority runs this after other handlers have had their say on the teleport; the
	 * check itself is deferred to the scheduler so it reads the player's new location.
	 */
	@EventHandler(priority =  EventPriority.MONITOR) 
	public void playerTeleport(PlayerTeleportEvent event) {
		log("Player teleport event - start delay");
		getServer().getScheduler().scheduleSyncDelayedTask(this, new delayPlayerCheck(this,event.getPlayer()));
	}

	@Override
	public void onDisable() {
		if(userpa!=null){
			// The field is switched to an empty map before the old map is iterated, so the loop
			// only removes the attachments collected before disable.
			HashMap<String,PermissionAttachment> tempuserpa=userpa;
			userpa=new HashMap<String,PermissionAttachment>();			
		    Iterator<Map.Entry<String, PermissionAttachment>> it = tempuserpa.entrySet().iterator();
		    while (it.hasNext()) {
		    	Map.Entry<String, PermissionAttachment> login = it.next();
		    	login.getValue().remove();
		    }
		}
		logger.log(Level.INFO, "["+pdffile.getName()+"] is disabled.");
	}
	public void log(String text){
				if(getConfig().getBoolean("debug"))	logger.log(Level.INFO, "["+pdffile.getName()+"] DEBUG: "+text);
	}
	@Override
	public void onEnable() {
		// Runs before the events are registered, so config.yml with its defaults exists before any
		// handler reads the "debug" flag.
		loadConfiguration();
		if(userpa==null) userpa=new HashMap<String,PermissionAttachment>();
		getServer().getPluginManager().registerEvents(this, this);
		pdffile = this.getDescription();
		try {
		    MetricsLite metrics = new MetricsLite(this);
		    metrics.start();
		} catch (IOException e) {
		}
		log("Disable DEBUG in resperm config.yml");
		// Each top-level key in flags.yml is registered as a flag through FlagPermissions.addFlag;
		// these are the same keys that flagChange and the append methods look up.
		Iterator<String> flagi=getFlagsConfig().getKeys(false).iterator();
		while(flagi.hasNext()){
			String flaga=flagi.next();
			log("Adding flag: "+flaga);
			FlagPermissions.addFlag(flaga);
		}
		logger.log(Level.INFO, "["+pdffile.getName()+"] is enabled.");
	}
	
	@Override
	public void reloadConfig() {
		// Extends the standard reload so that res.yml and flags.yml are re-read together with
		// config.yml.
		super.reloadConfig();
		this.reloadCustomConfig();
	}

	@Override
	public void saveConfig() {
		super.saveConfig();
	}
	
	
	private void loadConfiguration(){
		// Copies the defaults from the bundled config.yml into the loaded config, and saving then
		// writes any missing keys to the data folder.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}
	
}
