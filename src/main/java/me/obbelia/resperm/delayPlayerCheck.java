/*
 * Runnable handed to the Bukkit scheduler; when run, it makes the plugin recompute one player's
 * location-based permissions.
 */
package me.obbelia.resperm;

import org.bukkit.entity.Player;

public class delayPlayerCheck implements Runnable{
	resperm plugin;
	Player p;

    public delayPlayerCheck(resperm plugin,Player pp){
        this.plugin=plugin;
        this.p=pp;
    }    

    public void run(){
    	plugin.log("Run delay");
        plugin.playermove(p);
    }
}
