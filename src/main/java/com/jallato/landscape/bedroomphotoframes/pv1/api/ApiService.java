package com.jallato.landscape.bedroomphotoframes.pv1.api;

import c.ad;
import com.google.b.m;

import e.b_2;

public interface ApiService {
    b_2<ad> fetchItems(String url, m ids);
}
