/*
 * Plain holder pairing a list of recognition commands with a list of engine results, both public
 * and mutable.
 */
package zte.com.cn.driver.mode.service;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.RecognitionResult;

/**
 * 识别命令与引擎结果的容器。
 */
public class EngineResultHolder {

    public List<RecognitionResult> commands = new ArrayList<>();
    public List<EngineResult> results = new ArrayList<>();
}
