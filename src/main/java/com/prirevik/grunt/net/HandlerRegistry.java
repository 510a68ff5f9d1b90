package com.prirevik.grunt.net;

import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of {@link RoutingHandler} that sorts handlers based on message types. Handlers are looked up based on the
 * specific runtime type of a message, and no attempts are made to find suitable handlers via inheritance. If no handler is
 * registered for the message's concrete runtime type, the handler registered on the {@link Message} class (if any) is used instead.
 */
class HandlerRegistry implements RoutingHandler {
    /**
     * A map linking up specific message class types to the handlers for those types.
     */
    private final Map                     handlersByType = new HashMap();
    
    /**
     * Registers the given handler for a specific message type, replacing any handler previously registered for that type.
     * <P>
     * The registry does not follow any class inheritance for this lookup, so messages of subclasses of the type will not be seen by
     * this handler.
     * 
     * @param type The specific concrete message type to have this handler be called for
     * @param handler The listner to have called when a message of this type is received
     */
    public void register(Class type,
            MessageHandler handler) {
        synchronized ( this.handlersByType ) {
            this.handlersByType.put(type,
                    handler);
        }
    }
    
    @Override
    public boolean route(Connection connection,
            Message message) {
        boolean handled = false;
        MessageHandler msgHandler;
        synchronized ( this.handlersByType ) {
            msgHandler = (MessageHandler)this.handlersByType.get(message.getClass());
        }
        
        if ( msgHandler != null ) {
            msgHandler.handle(connection,
                    message);
            handled = true;
        }
        else {
            /*
             * check for magic Message.class
             */
            synchronized ( this.handlersByType ) {
                msgHandler = (MessageHandler)this.handlersByType.get(Message.class);
            }
            if ( msgHandler != null ) {
                msgHandler.handle(connection,
                        message);
                handled = true;
            }
        }
        return handled;
    }
    
}
