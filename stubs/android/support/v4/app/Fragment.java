package android.support.v4.app;

/** Stand-in for the support-v4 class (not served with AndroidX): arouter-compiler's RouteProcessor looks this type up (NPE if absent); arouter-api does instanceof on it. */
public class Fragment {
    public void setArguments(android.os.Bundle args) {}
}
