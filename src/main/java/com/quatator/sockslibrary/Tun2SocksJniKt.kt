package com.quatator.sockslibrary
