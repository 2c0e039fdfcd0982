package com.google.android.gms.maps;

public final class R {

    private R() {}

    public static final class attr {

        public static final int ambientEnabled = 2130968618;
        public static final int backgroundColor = 2130968631;
        public static final int cameraBearing = 2130968687;
        public static final int cameraMaxZoomPreference = 2130968688;
        public static final int cameraMinZoomPreference = 2130968689;
        public static final int cameraTargetLat = 2130968690;
        public static final int cameraTargetLng = 2130968691;
        public static final int cameraTilt = 2130968692;
        public static final int cameraZoom = 2130968693;
        public static final int latLngBoundsNorthEastLatitude = 2130969006;
        public static final int latLngBoundsNorthEastLongitude = 2130969007;
        public static final int latLngBoundsSouthWestLatitude = 2130969008;
        public static final int latLngBoundsSouthWestLongitude = 2130969009;
        public static final int liteMode = 2130969041;
        public static final int mapId = 2130969046;
        public static final int mapType = 2130969047;
        public static final int uiCompass = 2130969299;
        public static final int uiMapToolbar = 2130969300;
        public static final int uiRotateGestures = 2130969301;
        public static final int uiScrollGestures = 2130969302;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969303;
        public static final int uiTiltGestures = 2130969304;
        public static final int uiZoomControls = 2130969305;
        public static final int uiZoomGestures = 2130969306;
        public static final int useViewLifecycle = 2130969309;
        public static final int zOrderOnTop = 2130969327;

        private attr() {
        }
    }

    public static final class id {

        public static final int hybrid = 2131362044;
        public static final int none = 2131362140;
        public static final int normal = 2131362141;
        public static final int satellite = 2131362173;
        public static final int terrain = 2131362286;

        private id() {
        }
    }

    public static final class styleable {

        public static final int[] MapAttrs = {
                0x7f04002a, 0x7f040037, 0x7f04006f, 0x7f040070,
                0x7f040071, 0x7f040072, 0x7f040073, 0x7f040074,
                0x7f040075, 0x7f0401ae, 0x7f0401af, 0x7f0401b0,
                0x7f0401b1, 0x7f0401d1, 0x7f0401d6, 0x7f0401d7,
                0x7f0402d3, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6,
                0x7f0402d7, 0x7f0402d8, 0x7f0402d9, 0x7f0402da,
                0x7f0402dd, 0x7f0402ef
        };
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_backgroundColor = 1;
        public static final int MapAttrs_cameraBearing = 2;
        public static final int MapAttrs_cameraMaxZoomPreference = 3;
        public static final int MapAttrs_cameraMinZoomPreference = 4;
        public static final int MapAttrs_cameraTargetLat = 5;
        public static final int MapAttrs_cameraTargetLng = 6;
        public static final int MapAttrs_cameraTilt = 7;
        public static final int MapAttrs_cameraZoom = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 9;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 11;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 12;
        public static final int MapAttrs_liteMode = 13;
        public static final int MapAttrs_mapId = 14;
        public static final int MapAttrs_mapType = 15;
        public static final int MapAttrs_uiCompass = 16;
        public static final int MapAttrs_uiMapToolbar = 17;
        public static final int MapAttrs_uiRotateGestures = 18;
        public static final int MapAttrs_uiScrollGestures = 19;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
        public static final int MapAttrs_uiTiltGestures = 21;
        public static final int MapAttrs_uiZoomControls = 22;
        public static final int MapAttrs_uiZoomGestures = 23;
        public static final int MapAttrs_useViewLifecycle = 24;
        public static final int MapAttrs_zOrderOnTop = 25;

        private styleable() {
        }
    }
}
