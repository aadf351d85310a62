/*
 * Resets cached EPG state: clearPackages nulls the config's EPG cache date and saves it, then
 * empties the channel manager's cache held by the app instance.
 */
package au.com.valvaza.components.managers;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.config.IConfigManager;

public class EpgManager implements IEpgManager {
    private IConfigManager configManager;

    public EpgManager(IConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void clearPackages() {
        configManager.setCacheDateForEpg(null);
        configManager.save();

        FetchTvAppBase.getInstance().getChannelManager().clearCache();
    }
}
