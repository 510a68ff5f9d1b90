package com.prirevik.grunt.net;

/**
 * A {@link MessageCodec} implementation that simply returns each buffer unchanged, as if there were no encryption.
 */
class NoOpCodec implements MessageCodec {

    @Override
    public byte[] encode(byte[] buffer) {
        return buffer;
    }

    @Override
    public byte[] decode(byte[] buffer) {
        return buffer;
    }

    @Override
    public void stop() {
        
    }

    @Override
    public void start() {
        
    }
    
}
