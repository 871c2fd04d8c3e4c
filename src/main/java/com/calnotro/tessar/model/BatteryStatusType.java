package com.calnotro.tessar.model;

/**
 * 电池状态枚举
 */
public enum BatteryStatusType {
    /**
     * 未知
     */
    UndefinedBatteryStatusType,
    /**
     * 未充电
     */
    BatteryStatusNotCharging,
    /**
     * 充电中
     */
    BatteryStatusCharging,
    /**
     * 放电中
     */
    BatteryStatusDisCharging,
    /**
     * 已充满
     */
    BatteryStatusFull,
}
