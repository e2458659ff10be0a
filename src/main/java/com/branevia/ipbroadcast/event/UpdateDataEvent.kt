/*
 * Declares an empty class holding no fields, state or behaviour.
 */
package com.branevia.ipbroadcast.event

class UpdateDataEvent
