/*
 * String helpers for the USB code; every member comes from hutool's StrUtil.
 */
package com.elneza.wp.common.core.utils;

import cn.hutool.core.util.StrUtil;

public class StrUtils extends StrUtil {
}
