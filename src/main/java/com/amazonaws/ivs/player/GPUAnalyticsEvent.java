/*
 * Defines GPU analytics event types under one abstract base. Only the init event carries data: the
 * CPU core count, total memory, GPU renderer name and GPU vendor, taken from a HardwareInfo. The
 * error and status subclasses declare no fields.
 */
package com.amazonaws.ivs.player;

abstract class GPUAnalyticsEvent {
    static class GPUInitAnalyticsEvent extends GPUAnalyticsEvent {
        public final long CPUCoreCount;
        public final long TotalRam;
        public final String GPUName;
        public final String GPUArchitecture;
        public final String GPUFeatures;
        public final String GPUVendor;

        /**
         * The renderer string is stored as GPUName, and architecture and features are always empty
         * strings here.
         */
        public static GPUInitAnalyticsEvent create(HardwareInfo info)
        {
            return new GPUInitAnalyticsEvent(info.getTotalCoreCount(), info.getTotalMemory(), info.getGPURenderer(), "", "", info.getGPUVendor());
        }

        /**
         * The constructor is private, so create is the only way to build this event from outside
         * the class.
         */
        private GPUInitAnalyticsEvent(long CPUCoreCount, long TotalRam, String GPUName, String GPUArchitecture, String GPUFeatures, String GPUVendor)
        {
            this.CPUCoreCount = CPUCoreCount;
            this.TotalRam = TotalRam;
            this.GPUName = GPUName;
            this.GPUArchitecture = GPUArchitecture;
            this.GPUFeatures = GPUFeatures;
            this.GPUVendor = GPUVendor;
        }
    }

    static class GPUErrorAnalyticsEvent extends GPUAnalyticsEvent {
    }

    static class GPUStatusAnalyticsEvent extends GPUAnalyticsEvent {
    }
}
