/* Stand-in for libUCGUI.so and libSDL2.so, which DiagFragment loads beside libmainframe.so: empty libraries that only need to load. */
