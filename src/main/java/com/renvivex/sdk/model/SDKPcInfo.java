/*
 * Holds six text fields describing a PC: CPU, memory, OS, module SN, ghost version and ghost time.
 * The constructor is private, so instances come only from Builder.create, which copies each
 * builder field as it stands at that moment. Builder setters called later do not change an info
 * that was already created. Fields that were never set stay null.
 */
package com.renvivex.sdk.model;

public class SDKPcInfo {

    public String pcCpuInfo;

    public String pcMemoryInfo;

    public String pcOsInfo;

    public String pcModuleSN;

    public String pcGhostVersion;

    public String pcGhostTime;

    private SDKPcInfo(){}

    public static class Builder {

        private String pcCpuInfo;

        private String pcMemoryInfo;

        private String pcOsInfo;

        private String pcModuleSN;

        private String pcGhostVersion;

        private String pcGhostTime;

        /**
         * Each call returns a new instance built from the builder's current values. Because the
         * setters return void rather than the builder, the fields must be set in separate
         * statements before this call.
         */
        public SDKPcInfo create() {
            SDKPcInfo info = new SDKPcInfo();
            info.pcCpuInfo = pcCpuInfo;
            info.pcMemoryInfo = pcMemoryInfo;
            info.pcOsInfo = pcOsInfo;
            info.pcModuleSN = pcModuleSN;
            info.pcGhostVersion = pcGhostVersion;
            info.pcGhostTime = pcGhostTime;

            return info;
        }

        public void setPcCpuInfo(String pcCpuInfo) {
            this.pcCpuInfo = pcCpuInfo;
        }

        public void setPcGhostTime(String pcGhostTime) {
            this.pcGhostTime = pcGhostTime;
        }

        public void setPcGhostVersion(String pcGhostVersion) {
            this.pcGhostVersion = pcGhostVersion;
        }

        public void setPcMemoryInfo(String pcMemoryInfo) {
            this.pcMemoryInfo = pcMemoryInfo;
        }

        public void setPcModuleSN(String pcModuleSN) {
            this.pcModuleSN = pcModuleSN;
        }

        public void setPcOsInfo(String pcOsInfo) {
            this.pcOsInfo = pcOsInfo;
        }
    }
}
