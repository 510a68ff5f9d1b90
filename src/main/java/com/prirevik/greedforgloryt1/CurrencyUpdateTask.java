/*
 * Applies one resource update on the application thread by calling a single cityState method
 * chosen by resource type.
 */
package com.prirevik.greedforgloryt1;

import com.prirevik.greedforgloryt1.net.message.ResourceUpdateMessage;

class CurrencyUpdateTask implements Runnable {

    CurrencyUpdateTask(CurrencyMessageHandler handler, ResourceUpdateMessage message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        // Each case passes a current cityState value plus the message delta, along with an empty
        // string array; any other resource type is ignored.
        switch (message.resourceType) {
	    	case GOLD:
	    		handler.client.cityState.spendGems(handler.client.cityState.getLevel()+message.delta.intValue(), new String[0]);
	    		break;
		    case IRON:
		    	handler.client.cityState.spendCoins(handler.client.cityState.getXp()+message.delta.intValue(), new String[0]);
		    	break;
		    case DIAMONDS:
		    	handler.client.cityState.trackEvent(handler.client.cityState.getCoins()+message.delta.intValue(), new String[0]);
		    	break;
			default:
				break;
			}
    }

    final ResourceUpdateMessage message;
    final CurrencyMessageHandler handler;
}
