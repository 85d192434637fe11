// Stand-in for Play Services' Api: a service that a GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public class Api<O> {
}
