/*
 * Fallback IOAID that reports OAID as unsupported and answers each non-null getter with an
 * OAIDException carrying "Unsupported".
 */
package com.ew.utils.oaid.impl;

import com.ew.utils.oaid.IGetter;
import com.ew.utils.oaid.IOAID;
import com.ew.utils.oaid.OAIDException;

/**
 * 默认的空处理
 */
public class DefaultImpl implements IOAID {

    @Override
    public boolean supported() {
        return false;
    }

    @Override
    public void doGet(IGetter getter) {
        // A null getter gets no callback at all; the call simply returns.
        if (getter == null) {
            return;
        }
        getter.onOAIDGetError(new OAIDException("Unsupported"));
    }
}
