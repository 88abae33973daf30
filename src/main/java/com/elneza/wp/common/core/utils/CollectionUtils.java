/*
 * Collection helpers for the USB code; every member comes from hutool's CollUtil.
 */
package com.elneza.wp.common.core.utils;

import cn.hutool.core.collection.CollUtil;

public class CollectionUtils extends CollUtil {
}
