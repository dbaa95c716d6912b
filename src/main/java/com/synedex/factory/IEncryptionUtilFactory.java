package com.synedex.factory;

import com.synedex.encryption.EncryUtil;

/**
 * 加密工具生成工厂
 */

public interface IEncryptionUtilFactory {
    /**
     * 停车费加密
     *
     * @return 加密工具
     */
    public EncryUtil creatParkFee();
}
