package com.brirador.message;

public class DKTrade {
}
