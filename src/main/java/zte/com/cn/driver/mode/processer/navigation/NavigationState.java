/*
 * Main navigation listener state. It turns recognized commands into navigation actions and reacts
 * to internal result messages such as POI results, a network prompt or a reset.
 * handleServiceMessage checks, in this order, address codes, navigation commands, the open-program
 * command, reroute (id 130), road condition (id 160), voice-prompt control and voice commands, and
 * stops at the first match. isProgramCommand is public and other states call it to recognize a
 * request to open navigation. resetNaviState navigates again to the home, company or favorite
 * target named by the last content stored in DMApplication.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.mapcheck.MapDownloadHelper;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.constants.EventId;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class NavigationState extends BaseNavigationDestinationState implements MessageDispatcher {

    /**
     * Shared navigation module; promptOpenNetwork asks it whether a route is running.
     */
    private final NaviModule
            naviManager;

    public NavigationState(Handler handler, Context context,
            ProcessorHolder holder) {
        super(handler, context, holder);
        naviManager = NaviModule.getInstance(context);
        // poiManager is declared in a parent class and is set here to the shared PoiSearchManager
        // instance.
        poiManager = PoiSearchManager.getInstance();
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder msgHolder) {
        boolean handle = true;

        List<RecognitionResult> commands = msgHolder.commands;
        String first_command = extractFirstSlot(msgHolder);

        // Precondition: the list holds at least one result, because get(0) throws on an empty
        // list.
        String command_code = commands.get(0).getResultId();
        if (dispatchCommandCode(command_code, commands)) {
            DMLog.logDebug("processAddressCmd:" + command_code);
        } else if (isNaviCommand(commands)) {
            processNaviCommand(msgHolder);
        } else if (isProgramCommand(first_command, commands)) {
            UserEventManager.getInstance().onEventWithProperty(EventId.E_Navigation,
                    EventId.P_Navigation_Navigation);
            startNavigation(TtsPrompts.getInstance().destinationPrompt(context));
        } else if (command_code.equals("130")) {
            rerouteAction();
        } else if (command_code.equals("160")) {
            handleDestinationText(TtsPrompts.getInstance().roadConditionPrompt(context));
        } else if (CommandMatcher.isDisableNavTtsCommand(context, first_command)) {
            handleVoiceControl(first_command);
        } else if (dispatchVoiceCommand(command_code, commands, first_command)) {
            DMLog.logDebug("processQueryNearbyCmd:" + command_code);
        } else {
            handle = false;
        }
        return handle;
    }

    /**
     * Returns true when first_command is itself a navigation command. It also returns true when
     * first_command is an open word and the first result has exactly two slots whose second equals
     * cmd_string_program2. For example, slots [open, program] give true, while three slots give
     * false even if the second matches.
     */
    public boolean isProgramCommand(String first_command, List<RecognitionResult> commands) {
        boolean handle = false;
        handle = CommandMatcher.isNavigationCommand(context, first_command);
        if (!handle) {
            // "open" followed by a single slot that names the program
            RecognitionResult result = commands.get(0);
            List<String> slots = result.results;
            int slot_size = slots.size();
            if (matchOpenCommand(context, first_command) && slot_size == 2) {
                String slot_arg1 = result.results.get(1);
                DMLog.logDebug("slot1 programme:" + slot_arg1);
                if (slot_arg1.equals(context.getString(R.string.cmd_string_program2))) {
                    handle = true;
                }
            }
        }

        return handle;
    }

    /**
     * Accepts either of the two resource spellings of the open word.
     */
    private boolean matchOpenCommand(Context context, String command) {
        return CommandMatcher.equalsResourceString(context, R.string.cmd_string_open1, command)
                || CommandMatcher.equalsResourceString(context, R.string.cmd_string_open2,
                command);
    }

    @Override
    public boolean handleText(String textMessage) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        // handle starts as false and the start-navigation and network-prompt cases leave it
        // unchanged, so those codes are reported as unhandled even though they act.
        boolean handle = false;
        DMLog.logDebug("msg.what:" + msg.what);
        switch (msg.what) {
            case 4134:
                PoiResultState resultState = new PoiResultState(handler, context, processorHolder);
                handle = resultState.handleResultMessage(msg);
                break;
            case 38913:
            case 38915:
                handle = new NearbyPoiResultState(handler, context, processorHolder)
                        .handleResultMessage(msg);
                break;
            case 20151200:
                startNavigation(TtsPrompts.getInstance().destinationPrompt(context));
                break;
            case 20151201:
            case 20151207:
                promptOpenNetwork();
                break;
            case 20160513:
                handle = resetNaviState();
                break;
            case 20160816:
                handle = new FoodRecommendState(handler, context, processorHolder)
                        .handleResultMessage(msg);
                break;
            default:
                break;
        }

        return handle;
    }

    /**
     * Acts only while a route is active: it brings the map to the front and sends the Cancelled
     * broadcast. Otherwise it does nothing.
     */
    private void promptOpenNetwork() {
        if (naviManager.isNavigating()) {
            DMLog.logDebug("isNavigating is true");
            MapDownloadHelper.ensureMapInFront(context);
            context.sendBroadcast(new Intent("talletia.com.cn.driverMode.Cancelled"));
        }
    }

    /**
     * Maps the last stored content to a target. "family" or "1" goes home, "2" or "company" goes
     * to the company, and the three favorite keys are turned into a name through
     * CustomAddressManager. Only these paths return true.
     */
    private boolean resetNaviState() {
        boolean handle = false;
        String kwString = DMApplication.getLastContent();
        if (kwString == null) {
            // A null value is replaced by an empty string because a switch on a null String throws
            // NullPointerException; the empty string then falls to default and the method returns
            // false.
            kwString = "";
        }
        switch (kwString) {
            case "family":
            case "1":
                HomeAddrState homeState = new HomeAddrState(handler, context,
                        processorHolder);
                homeState.navigateToHome();
                handle = true;
                break;
            case "2":
            case "company":
                CompanyAddrState companyState = new CompanyAddrState(handler, context,
                        processorHolder);
                companyState.navigateToCompany();
                handle = true;
                break;
            case "first_favorite":
            case "second_favorite":
            case "third_favorite":
                String cmd_string = CustomAddressManager.getInstance().getKeyByName(kwString);
                FavoriteAddrState favoriteAddrState = new FavoriteAddrState(handler,
                        context, processorHolder);
                favoriteAddrState.navigateToFavorite(cmd_string);
                handle = true;
                break;
            default:
                break;
        }
        return handle;
    }
}
