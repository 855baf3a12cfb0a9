package com.melrovo.kgamebox.stub;

import com.melrovo.kgamebox.library.NativeLibInvoke;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * Stand-in for the native library "native-lib-invoke" of library/NativeLibInvoke, which the source
 * does not have: a Robolectric shadow, named in robolectric.properties (shadows=). Its static
 * initializer sets the instance as the class's own does and loads no library; encrypt and decrypt
 * hand back the text they are given (no cipher: nothing hidden is decoded).
 */
@Implements(value = NativeLibInvoke.class, isInAndroidSdk = false)
public class NativeLibInvokeShadow {

    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        Field instance = NativeLibInvoke.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new NativeLibInvoke());
    }

    @Implementation
    protected String encrypt(String key) {
        return key;
    }

    @Implementation
    protected String decrypt(String key) {
        return key;
    }
}
