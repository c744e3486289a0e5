package com.solnevik.app;
