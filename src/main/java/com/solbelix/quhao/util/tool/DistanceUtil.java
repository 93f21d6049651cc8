/*
 * Computes the distance in metres between two latitude/longitude points given in degrees, in two
 * ways: an iterative ellipsoid solution and a quick planar approximation. The two methods share no
 * state and can be called in any order. main prints both for the same pair of points, about 4.4 km
 * apart, so their results can be compared.
 */
package com.solbelix.quhao.util.tool;

public class DistanceUtil {
    public static void main(String[] args) {
        System.out.println(getDistance(34.8082342, 113.6125439, 34.8002478, 113.659779));
        System.out.println(computeDistance(34.8082342, 113.6125439, 34.8002478, 113.659779));
    }

    // Vincenty inverse formula on the WGS84 ellipsoid, result in metres
    public static double computeDistance(double lat1, double lon1, double lat2, double lon2) {
        int MAXITERS = 20;
        // Semi-major and semi-minor axes in metres; f is the flattening derived from them.
        double a = 6378137.0D;
        double b = 6356752.3142D;
        double f = (a - b) / a;
        double aSqMinusBSqOverBSq = (a * a - b * b) / (b * b);
        // 0.017453292519943295 is pi/180, converting degrees to radians; L is the longitude
        // difference in radians.
        double L = lon2 * 0.017453292519943295D - lon1 * 0.017453292519943295D;
        double A = 0.0D;
        // U1 and U2 are the reduced latitudes on the auxiliary sphere.
        double U1 = Math.atan((1.0D - f) * Math.tan(lat1 * 0.017453292519943295D));
        double U2 = Math.atan((1.0D - f) * Math.tan(lat2 * 0.017453292519943295D));
        double cosU1 = Math.cos(U1);
        double cosU2 = Math.cos(U2);
        double sinU1 = Math.sin(U1);
        double sinU2 = Math.sin(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        double sigma = 0.0D;
        double deltaSigma = 0.0D;
        double lambda = L;
        // lambda starts at L and is refined until its relative change drops below 1e-12 or 20
        // passes run. Without convergence, the last pass's sigma, A and deltaSigma are used as
        // they are.
        for(int iter = 0; iter < MAXITERS; ++iter) {
            double lambdaOrig = lambda;
            double cosLambda = Math.cos(lambda);
            double sinLambda = Math.sin(lambda);
            double t1 = cosU2 * sinLambda;
            double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
            double sinSqSigma = t1 * t1 + t2 * t2;
            double sinSigma = Math.sqrt(sinSqSigma);
            double cosSigma = sinU1sinU2 + cosU1cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha;
            // Coincident points give sinSigma 0, which would divide by zero here; with sinAlpha 0,
            // sigma and deltaSigma are 0 and the result is 0 metres.
            if(sinSigma == 0.0D) {
                sinAlpha = 0.0D;
            } else {
                sinAlpha = cosU1cosU2 * sinLambda / sinSigma;
            }

            double cosSqAlpha = 1.0D - sinAlpha * sinAlpha;
            double cos2SM;
            // cosSqAlpha is 0 for lines along the equator; cos2SM is set to 0 to avoid dividing by
            // it.
            if(cosSqAlpha == 0.0D) {
                cos2SM = 0.0D;
            } else {
                cos2SM = cosSigma - 2.0D * sinU1sinU2 / cosSqAlpha;
            }

            double uSquared = cosSqAlpha * aSqMinusBSqOverBSq;
            A = 1.0D + uSquared / 16384.0D * (4096.0D + (-768.0D + (320.0D - 175.0D * uSquared) * uSquared) * uSquared);
            double B = uSquared / 1024.0D * (256.0D + (-128.0D + (74.0D - 47.0D * uSquared) * uSquared) * uSquared);
            double C = f / 16.0D * cosSqAlpha * (4.0D + (4.0D - 3.0D * cosSqAlpha) * f);
            double cos2SMSq = cos2SM * cos2SM;
            deltaSigma = B * sinSigma * (B / 4.0D * ((-1.0D + 2.0D * cos2SMSq) * cosSigma - B / 6.0D * cos2SM * (-3.0D + 4.0D * sinSigma * sinSigma) * (-3.0D + 4.0D * cos2SMSq)) + cos2SM);
            lambda = L + (1.0D - C) * f * sinAlpha * (C * sinSigma * (C * cosSigma * (-1.0D + 2.0D * cos2SM * cos2SM) + cos2SM) + sigma);
            // When both longitudes are equal, lambda stays 0 and this is 0/0, NaN. NaN never
            // passes the test, so the loop runs all 20 passes with an unchanged result.
            double delta = (lambda - lambdaOrig) / lambda;
            if(Math.abs(delta) < 1.0E-12D) {
                break;
            }
        }

        return b * A * (sigma - deltaSigma);
    }

    // Flat-earth (equirectangular) approximation, result in metres
    public static double getDistance(double lat1, double longt1, double lat2, double longt2) {
        double PI = 3.141592653589793D;
        // R is a mean earth radius in metres.
        double R = 6371229.0D;
        // The longitude difference is scaled by the cosine of the mean latitude, shrinking
        // east-west degrees away from the equator. The earth's curvature is otherwise ignored, so
        // the result suits short distances.
        double x = (longt2 - longt1) * PI * R * Math.cos((lat1 + lat2) / 2.0D * PI / 180.0D) / 180.0D;
        double y = (lat2 - lat1) * PI * R / 180.0D;
        return Math.hypot(x, y);
    }
}
