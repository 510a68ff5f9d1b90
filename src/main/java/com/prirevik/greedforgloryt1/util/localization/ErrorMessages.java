/*
 * Maps each ConnectionError to a fixed English sentence for the player, through a single switch in
 * a static method. Constants without their own case fall through to a generic retry message.
 */
package com.prirevik.greedforgloryt1.util.localization;

/**
 * The text shown to the player for each {@link ConnectionError}.
 */
public final class ErrorMessages {

    /**
     * Private and empty, so the class is used only through its static method.
     */
    private ErrorMessages() {
    }

    public static String getMessage(Language language, ConnectionError error) {
        // Switching on a null error throws NullPointerException before any case is matched.
        switch (error) {
            // Connection and network failures tell the player to check the connection and retry,
            // except a lost connection, which is only reported.
            case CANT_CONNECT:
                return "Could not connect to the server. Please check your connection and try again.";
            case CANT_FIND_HOST:
                return "Could not find the server. Please check your connection and try again.";
            case SERVER_CONNECTION_LOST:
                return "The connection to the server was lost.";
            case SERVER_TIMEOUT:
                return "The server did not answer in time. Please try again.";
            case TOO_MANY_ERRORS:
                return "Your town is out of sync with the server and needs to be reloaded.";
            // From here on the cases explain why a game action was refused, such as a short name,
            // busy builders or a building limit.
            case NAME_TOO_SHORT:
                return "That name is too short.";
            case NO_AVAILABLE_UNITS:
                return "You have no troops. Train some in the barracks first.";
            case NO_FREE_BUILDERS:
                return "All your builders are busy.";
            case NEED_TO_UPGRADE_TOWN_CENTER_TO_BUILD:
                return "Upgrade your town center to build more of these.";
            case BUILDING_LIMIT_REACHED:
                return "You have built as many of these as you can.";
            case INVALID_BUILDING_POSITION:
                return "You can't place a building there.";
            case SHIELD_ON_COOLDOWN:
                return "That shield can't be bought again yet.";
            case CANT_BOOST_BUILDING:
                return "This building can't be boosted now.";
            case CANT_UPGRADE_BUILDING:
                return "This building can't be upgraded now.";
            case NEED_HIGHER_TOWN_CENTER_LEVEL:
                return "Upgrade your town center first.";
            // Research and training refusals name the building that must be upgraded, or report
            // that the queue is full.
            case ALREADY_RESEARCHING:
                return "You are already researching.";
            case RESEARCH_AT_MAX_LEVEL:
                return "This unit is already at its highest level.";
            case NEED_TO_UPGRADE_BARRACKS:
                return "Upgrade your barracks first.";
            case NEED_TO_UPGRADE_LIBRARY:
                return "Upgrade your library first.";
            case BARRACKS_FULL:
                return "The training queue is full.";
            // Each resource shortage names the resource that ran out.
            case NOT_ENOUGH_STORAGE:
                return "You don't have enough storage.";
            case UPSELL_ACTION_FAILED:
                return "That purchase could not be made.";
            case NOT_ENOUGH_GOLD:
                return "You don't have enough gold.";
            case NOT_ENOUGH_IRON:
                return "You don't have enough iron.";
            case NOT_ENOUGH_DIAMONDS:
                return "You don't have enough diamonds.";
            // Reached by any constant with no case above, so a newly added ConnectionError shows
            // this text until it gets its own case.
            default:
                return "Something went wrong. Please try again.";
        }
    }
}
