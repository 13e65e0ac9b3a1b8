/*
 * Runnable that starts the favorite radio for its processor, taking the navigation path while
 * NaviModule reports navigation and the normal path otherwise.
 */
package zte.com.cn.driver.mode.processer.radio.flow;

import zte.com.cn.driver.mode.navi.NaviModule;

class NetworkCheckTask
        implements
            Runnable {
    final FavoriteRadioProcessor favoriteProcessor;

    NetworkCheckTask(FavoriteRadioProcessor favoriteProcessor) {
        this.favoriteProcessor = favoriteProcessor;
    }

    @Override
    public void run() {
        if (NaviModule.getInstance(favoriteProcessor.context).isNavigating()) {
            favoriteProcessor.startFavoriteRadioInNavi();
        } else {
            favoriteProcessor.startFavoriteRadioNormal();
        }
    }
}
