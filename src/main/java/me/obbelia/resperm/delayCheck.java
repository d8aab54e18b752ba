/*
 * A task that, once run, logs the residence it holds and passes each online player whose location
 * resolves to that residence back to the plugin's playermove.
 */
package me.obbelia.resperm;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import org.bukkit.entity.Player;

/**
 * Deferred task that recomputes, through playermove, every online player standing in one residence.
 */
public class delayCheck implements Runnable{
	resperm plugin;
	ClaimedResidence res;

    public delayCheck(resperm plugin,ClaimedResidence res){
        this.plugin=plugin;
        this.res=res;
    }

    public void run(){
    	plugin.log("Run delay check of "+res.getName());
    	for(Player p:plugin.getServer().getOnlinePlayers()){
    		// Players are matched by name only, so one whose location resolves to another
    		// residence, such as a subzone lying inside res, is skipped, and a null name never
    		// equals.
    		if(res.getName().equals(Residence.getResidenceManager().getNameByLoc(p.getLocation()))) plugin.playermove(p);
    	}
    }
}
